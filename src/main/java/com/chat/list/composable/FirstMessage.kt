/*
 * Draws the card that opens a chat: a centred tile with an avatar, a title and action buttons
 * chosen by what kind of chat it is. FirstMessage reads its data from the global appConfig and is
 * hidden while the chat is still loading, according to the ChatState it is given. It takes no
 * callbacks. Every tap is sent as a MessageEvent through MessageEventBus, so whatever handles
 * these actions must subscribe to that bus. Btn and ButtonContent build the icon-over-label
 * buttons the card uses.
 */
package com.chat.list.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.chat.R
import com.chat.bus.MessageEvent
import com.chat.bus.MessageEventBus
import com.chat.list.BotDTO
import com.chat.list.composable.stateMachine.ChatState
import com.chat.utils.nssp

import unnamed.ThemeFont
import unnamed.fontFamily

/**
 * The loading states in which FirstMessage draws nothing. Any other ChatState lets the card
 * through this gate.
 */
val DONT_SHOW_IN_STATES: List<ChatState> = listOf(ChatState.BeforeLoading, ChatState.InitialLoading)
/**
 * Removed from the screen width to give the card's maximum width, which keeps a margin around the
 * tile.
 */
private val H_PADDING = 32.dp

/**
 * Starts in ChatState.Idle so that the card passes the loading gate and shows up in the preview.
 */
@Preview
@Composable
fun FirstMessagePreview() {
    // Wrapped as a State because FirstMessage reads .value, so changing the state would recompose
    // the preview.
    val state = remember {
        mutableStateOf<ChatState>(ChatState.Idle)
    }

    AppTheme(defaultConfig) {
        Box(
            modifier = Modifier.background(colors.chatBg),
            contentAlignment = Alignment.TopStart
        ) {
            FirstMessage(loadingState = state)
        }
    }
}

@Composable
fun FirstMessage(loadingState: State<ChatState>) {
    // Reading loadingState.value here makes the card recompose when loading moves on. While
    // loading is in BeforeLoading or InitialLoading it emits nothing.
    if (loadingState.value in DONT_SHOW_IN_STATES) return

    // The chat and the current profile come from appConfig, not from parameters, so the card
    // always shows the chat held in that config.
    val chatModel = appConfig.chatModel
    // Profile of the first member that isn't the current profile
    val botDto = (chatModel.members.find {
        it.profileUnion.id != appConfig.currentProfileId
    })?.profileUnion

    // The card is shown only for a group chat or when the other member is a BotDTO. For example, a
    // non-group chat whose other member is an ordinary profile, or that has no other member at
    // all, returns here with nothing drawn.
    if (chatModel.type != "GROUP" && botDto !is BotDTO) return

    // Maximum card width is the screen width minus 32dp. On a 360dp-wide screen the card can grow
    // to 328dp, and its minimum is 260dp.
    val width = LocalConfiguration.current.screenWidthDp.dp - H_PADDING
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopCenter
    ) {
        Column(
            Modifier
                .widthIn(min = 260.dp, max = width)
                .clip(RoundedCornerShape(16.dp))
                .background(colors.primary)
                .padding(horizontal = 16.dp, vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Avatar fallback chain: the bot's avatar, then the chat photo, then the placeholder
            // drawable's resource id. AsyncImage takes any of these as its model.
            val chatAvatar = (botDto as? BotDTO)?.avatar ?: chatModel.photo
                ?: R.drawable.ic_avatar_placeholder

            AsyncImage(
                model = chatAvatar,
                contentDescription = "avatar",
                imageLoader = LocalCoilImageLoader.current.default,
                modifier = Modifier
                    .size(96.dp)
                    .clip(CircleShape)
                    .border(1.dp, appTheme.lightenedBorder, CircleShape),
                placeholder = painterResource(id = R.drawable.ic_avatar_placeholder),
            )
            // Title falls back in the same order: the bot's name, then the chat name, then an
            // empty string, so the Text never gets null.
            Text(
                text = (botDto as? BotDTO)?.name ?: chatModel.name ?: "",
                modifier = Modifier.padding(start = 24.dp, end = 24.dp, top = 12.dp),
                maxLines = 1,
                style = TextStyle(
                    color = colors.mainText,
                    fontSize = 16.nssp,
                    fontFamily = fontFamily(ThemeFont.Weight.W700),
                    textAlign = TextAlign.Center
                ),
            )
            // Exactly one of three action sets is drawn. A bot as the other member gets the owner
            // line and the share button, even in a group. Otherwise the chat owner gets the
            // change-cover link and add-members button. Everyone else gets the members button.
            if (botDto is BotDTO) {
                // Fills the "{{name}}" placeholder in the label with the bot owner's currentName,
                // or with displayName when that is null. A label without the placeholder is shown
                // unchanged.
                Text(
                    text = labels.botOwnerText.replace(
                        "{{name}}",
                        botDto.owner.currentName ?: botDto.owner.displayName
                    ),
                    modifier = Modifier
                        .padding(start = 24.dp, end = 24.dp, top = 12.dp)
                        .clickable {
                            // Passes the whole BotDTO in the event, so the receiver has the bot
                            // without looking it up again.
                            MessageEventBus.send(MessageEvent.OnBotInfoClick(botDto))
                        },
                    maxLines = 1,
                    style = TextStyle(
                        color = colors.accent,
                        fontSize = 14.nssp,
                        fontFamily = fontFamily(ThemeFont.Weight.W500),
                        textAlign = TextAlign.Center
                    ),
                )

                // All four ButtonColors slots use the card's own colours, so the button looks the
                // same enabled or disabled and sits flush on the tile.
                Button(
                    onClick = {
                        MessageEventBus.send(MessageEvent.OnShareBotClick(botDto))
                    },
                    modifier = Modifier.padding(top = 16.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonColors(
                        containerColor = colors.primary,
                        contentColor = colors.mainText,
                        disabledContainerColor = colors.primary,
                        disabledContentColor = colors.mainText,
                    ),
                ) {
                    // Same icon-over-label layout as ButtonContent, but the label is the bot's
                    // name and the icon has a fixed description.
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_send_24),
                            contentDescription = "status icon",
                            tint = colors.mainText
                        )
                        Text(
                            text = botDto.name,
                            modifier = Modifier.padding(top = 4.dp),
                            maxLines = 1,
                            style = TextStyle(
                                color = colors.mainText,
                                fontSize = 12.nssp,
                                fontFamily = fontFamily(ThemeFont.Weight.W600),
                                textAlign = TextAlign.Center
                            ),
                        )
                    }
                }
            } else if (chatModel.flags?.isOwner == true) {
                // Link text for changing the chat's title and cover. The event carries no data, so
                // the receiver has to know which chat is open.
                Text(
                    text = labels.chatChangeTitleAndCoverButton,
                    modifier = Modifier
                        .padding(start = 24.dp, end = 24.dp, top = 12.dp)
                        .clickable {
                            MessageEventBus.send(MessageEvent.OnChangeChatPhoto)
                        },
                    maxLines = 1,
                    style = TextStyle(
                        color = colors.accent,
                        fontSize = 14.nssp,
                        fontFamily = fontFamily(ThemeFont.Weight.W500),
                        textAlign = TextAlign.Center
                    ),
                )

                // A wrapping Row with centred arrangement, so more buttons can sit beside
                // add-members on one line.
                Row(
                    modifier = Modifier.wrapContentWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Center,
                ) {
                    // widthIn(min = 82.dp) gives a short label a tile of at least that width. The
                    // 8dp horizontal content padding stops a long label from touching the edges.
                    Button(
                        onClick = {
                            MessageEventBus.send(MessageEvent.AddUserPress)
                        },
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .widthIn(min = 82.dp),
                        shape = RoundedCornerShape(12.dp),
                        contentPadding = PaddingValues(horizontal = 8.dp),
                        colors = ButtonColors(
                            containerColor = colors.primary,
                            contentColor = colors.mainText,
                            disabledContainerColor = colors.primary,
                            disabledContentColor = colors.mainText,
                        ),
                    ) {
                        ButtonContent(R.drawable.ic_add_member, labels.addMembers)
                    }
                }
            } else if (chatModel.flags?.isOwner == true) {
            } else {
                // Fallback for a group member who is not the owner: only a button that asks for
                // the member list.
                Button(
                    onClick = {
                        MessageEventBus.send(MessageEvent.OnShowMembers)
                    },
                    modifier = Modifier
                        .padding(top = 16.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonColors(
                        containerColor = colors.primary,
                        contentColor = colors.mainText,
                        disabledContainerColor = colors.primary,
                        disabledContentColor = colors.mainText,
                    ),
                ) {
                    ButtonContent(R.drawable.ic_members, labels.members)
                }
            }
        }
    }
}


/**
 * A fixed 260dp row with copy-link and add-members buttons side by side. Its gray row and red
 * button backgrounds set it apart from the card's colours.
 */
@Composable
fun Btn() {
    // background comes before width in the chain, so the gray fill covers the whole 260dp row, not
    // only the buttons.
    Row(
        modifier = Modifier
            .wrapContentWidth()
            .background(Color.Gray)
            .width(260.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Center,
    ) {
        // contentPadding of 0dp lets ButtonContent fill the button edge to edge, unlike the 8dp
        // used in FirstMessage.
        Button(
            onClick = {
                MessageEventBus.send(MessageEvent.CopyLinkPress)
            },
            modifier = Modifier
                .padding(top = 16.dp)
                .background(Color.Red),
            shape = RoundedCornerShape(12.dp),
            contentPadding = PaddingValues(0.dp),
            colors = ButtonColors(
                containerColor = colors.primary,
                contentColor = colors.mainText,
                disabledContainerColor = colors.primary,
                disabledContentColor = colors.mainText,
            ),
        ) {
            ButtonContent(R.drawable.ic_link, labels.copyLink)
        }
        // The 16dp start padding is the only gap between the two buttons, because the Row has no
        // spacing arrangement.
        Button(
            onClick = {
                MessageEventBus.send(MessageEvent.AddUserPress)
            },
            contentPadding = PaddingValues(0.dp),
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp)
                .background(Color.Red),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonColors(
                containerColor = colors.primary,
                contentColor = colors.mainText,
                disabledContainerColor = colors.primary,
                disabledContentColor = colors.mainText,
            ),
        ) {
            ButtonContent(R.drawable.ic_add_member, labels.addMembers)
        }
    }
}

/**
 * An action button's caption: its icon above its label, as on the share-bot button.
 */
@Composable
private fun ButtonContent(icon: Int, title: String) {
    // The title doubles as the icon's contentDescription, so each button's icon is read out with
    // its own label.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(
            painter = painterResource(id = icon),
            contentDescription = title,
            tint = colors.mainText
        )
        Text(
            text = title,
            modifier = Modifier.padding(top = 4.dp),
            maxLines = 1,
            style = TextStyle(
                color = colors.mainText,
                fontSize = 12.nssp,
                fontFamily = fontFamily(ThemeFont.Weight.W600),
                textAlign = TextAlign.Center
            ),
        )
    }
}
