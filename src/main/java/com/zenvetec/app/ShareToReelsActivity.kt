/*
 * A share target that gives ShareTargetActivityAbstract a reel deep-link template with only a
 * <media> placeholder.
 */
package com.zenvetec.app

class ShareToReelsActivity : ShareTargetActivityAbstract("rn-looky://navigate/creativity/reel?media=<media>")
