/*
 * A share target that gives ShareTargetActivityAbstract a feed-post deep-link template with
 * <media> and <type> placeholders.
 */
package com.zenvetec.app

class ShareToFeedActivity : ShareTargetActivityAbstract("rn-looky://navigate/creativity/post?media=<media>&type=<type>")
