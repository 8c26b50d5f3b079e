package com.obvolio.radar.tv.ui.fragment.pullstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.constants.ImKeys;
import com.obvolio.radar.tv.ui.fragment.miniprofile.MiniCardDialogFragment;
import com.obvolio.stub.server.Reply;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Chat, likes and the user card in a live room, on the viewer's screen. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest extends ViewerInRoom {

    private SentToRooms rooms;

    @Before
    public void noteWhatIsSent() {
        rooms = SentToRooms.install();
    }

    /** The messages of this imMessageType that the app sent to the room. */
    private List<ChatRoomMessage> posted(int type) {
        return rooms.posted(room.get("imRoomid"), type);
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
        ListView chat = screen.findViewById(R.id.pull_stream_chat_list);
        int lines = chat.getCount();
        ChatRoomService.receive(String.valueOf(room.get("imRoomid")), "", "", Reply.map("imMessageType", 125, "data", "{}"));
        settle();
        assertEquals("a PK score is no chat line", lines, chat.getCount());
        tap(screen.findViewById(R.id.like));
        assertEquals(1, posted(PullStreamFragment.MESSAGE_LIKE).size());
        assertEquals("1", ((TextView) screen.findViewById(R.id.like_count)).getText().toString());
        settle();
        waitFor(() -> ((Number) room.get("likes")).intValue() == 1); // RadarService's request, on OkHttp's thread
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
