package com.obvolio.radar.tv.ui.fragment.pullstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.constants.ImKeys;
import com.obvolio.radar.tv.ui.fragment.miniprofile.MiniCardDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Chat, likes and the user card in a live room, on the viewer's screen. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest extends ViewerInRoom {

    /** The messages of this imMessageType that the room holds. */
    private List<ChatRoomMessage> posted(int type) {
        Map<String, List<ChatRoomMessage>> rooms = ReflectionHelpers.getStaticField(ChatRoomService.class, "HISTORY");
        List<ChatRoomMessage> found = new ArrayList<>();
        for (ChatRoomMessage message : rooms.getOrDefault(String.valueOf(room.get("imRoomid")), new ArrayList<>())) {
            if (Integer.valueOf(type).equals(message.getRemoteExtension().get("imMessageType"))) {
                found.add(message);
            }
        }
        return found;
    }

    /** The chat-room stand-in keeps its rooms for the whole run; each test reads only its own messages. */
    @Before
    public void forgetEarlierMessages() {
        ReflectionHelpers.<Map<String, List<ChatRoomMessage>>>getStaticField(ChatRoomService.class, "HISTORY").clear();
    }

    @Test
    public void aLineIsSentToTheRoomUnderMyNameAndShownAndALikeCounted() throws Exception {
        tap(screen.findViewById(R.id.pull_stream_messageeditview));
        ((EditText) screen.findViewById(R.id.pull_stream_input)).setText("hello all");
        tap(screen.findViewById(R.id.pull_stream_send));
        ChatRoomMessage line = posted(PullStreamFragment.MESSAGE_TEXT).get(0);
        assertEquals("hello all", line.getContent());
        assertEquals("Mia", ((Map<?, ?>) line.getRemoteExtension().get(ImKeys.userTagInfoKey)).get("uname"));
        assertTrue(texts(screen.findViewById(R.id.pull_stream_chat_list)).toString(),
                texts(screen.findViewById(R.id.pull_stream_chat_list)).toString().contains("hello all"));
        tap(screen.findViewById(R.id.like));
        assertEquals(1, posted(PullStreamFragment.MESSAGE_LIKE).size());
        assertEquals("1", ((TextView) screen.findViewById(R.id.like_count)).getText().toString());
        settle();
        assertEquals(1, ((Number) room.get("likes")).intValue());
    }

    @Test
    public void aMentionFromTheAnchorsCardStartsMyLine() throws Exception {
        tap(screen.findViewById(R.id.anchoravatarandonlineusers));
        waitFor(() -> card() != null && card().getView() != null);
        tap(card().getView().findViewById(R.id.mini_at_user));
        EditText input = screen.findViewById(R.id.pull_stream_input);
        assertEquals("@Ann ", input.getText().toString());
        input.append("welcome back");
        tap(screen.findViewById(R.id.pull_stream_send));
        assertEquals("@Ann welcome back", posted(PullStreamFragment.MESSAGE_TEXT).get(0).getContent());
    }

    private MiniCardDialogFragment card() {
        return (MiniCardDialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(MiniCardDialogFragment.class.getSimpleName());
    }
}
