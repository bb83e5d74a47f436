/*
 * Supplier object that returns ObsoleteEventsStrategy.DEFAULT each time it is invoked.
 */
package com.vk.stat.storage

import com.vk.stat.strategy.ObsoleteEventsStrategy

private object DefaultObsoleteStrategy : () -> ObsoleteEventsStrategy {
  override fun invoke(): ObsoleteEventsStrategy {
    return ObsoleteEventsStrategy.DEFAULT
  }
}
