/*
 * A share target that gives ShareTargetActivityAbstract a story deep-link template with <media>
 * and <type> placeholders.
 */
package com.zenvetec.app

class ShareToStoriesActivity : ShareTargetActivityAbstract("rn-looky://navigate/creativity/story?media=<media>&type=<type>")
