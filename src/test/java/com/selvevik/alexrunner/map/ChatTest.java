/*
 * Tests the chat between the courier of order 203 and its customer, opened from the map's message
 * button. setUp signs in the busy courier at a fixed location and waits until the map's presenter
 * holds the three fetched messages. openChat then clicks the button, pauses and stops the map, and
 * builds ChattingActivity from the intent the map started. The rows helper renders each adapter
 * row as a string so sent, pending, failed and photo messages can be compared, and lastOnServer
 * reads the newest entry of the Backend's "chats" list.
 */
package com.selvevik.alexrunner.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.ui.map.chat.ChattingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.OrderApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The chat with the customer of the current order, from the map's message button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {
    /**
     * MINE is the key that a message sent by this courier must carry as senderApiKey.
     */
    private static final String EMAIL = "busy@backend.example", MINE = "ak-5e1d9b77-courier5";
    private MapScreen map;

    @Before
    public void setUp() {
        TestState.reset();
        map = openMap();
    }

    /** The courier with a delivery under way opens the map, which fetches the order's messages (get_chat). */
    static MapScreen openMap() {
        TestState.locate(51.5055, -0.0910);
        TestState.signIn(EMAIL);
        MapScreen map = MapScreen.open();
        // The wait is on the presenter's message list rather than the view, so the fetch has
        // finished before any test opens the chat.
        TestState.waitFor(() -> map.fragment().getPresenter().user.getListOfMessages().size() == 3);
        return map;
    }

    private ActivityController<ChattingActivity> openChat() {
        return openChat(map);
    }

    /** The message button opens the chat, which shows the fetched messages. */
    static ActivityController<ChattingActivity> openChat(MapScreen map) {
        map.view(R.id.messageRunner).performClick();
        Intent intent = TestState.waitForStarted(map.activity);
        map.controller.pause().stop(); // the chat covers the map
        ActivityController<ChattingActivity> chat = Robolectric.buildActivity(ChattingActivity.class, intent).setup();
        // The chat opens with the same three messages the map fetched.
        TestState.waitFor(() -> adapter(chat).getCount() == 3);
        return chat;
    }

    private static ListAdapter adapter(ActivityController<ChattingActivity> chat) {
        return ((ListView) chat.get().findViewById(R.id.chat_list)).getAdapter();
    }

    /** Each row as shown: "me|message|date" on the right, "name|message" on the left; "[photo]" for a picture. */
    private static List<String> rows(ActivityController<ChattingActivity> chat) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter(chat).getCount(); i++) {
            // getView with a null convertView builds a fresh view for each position, so the
            // strings do not depend on what the ListView has laid out.
            View row = adapter(chat).getView(i, null, chat.get().findViewById(R.id.chat_list));
            // Rows whose right part is visible are the courier's own messages; the rest are the
            // customer's.
            if (row.findViewById(R.id.right).getVisibility() == View.VISIBLE) {
                boolean photo = row.findViewById(R.id.msgphoto).getVisibility() == View.VISIBLE;
                rows.add("me|" + (photo ? "[photo]|" + TestState.text(row, R.id.txtDate) : TestState.text(row, R.id.txtMessage, R.id.txtDate)));
            } else {
                rows.add(TestState.text(row, R.id.ltxtSender, R.id.ltxtMessage));
            }
        }
        return rows;
    }

    static String last(ActivityController<ChattingActivity> chat) {
        List<String> rows = rows(chat);
        return rows.get(rows.size() - 1);
    }

    private static void send(ActivityController<ChattingActivity> chat, String text) {
        TestState.type(chat.get(), R.id.chat_edit_text, text);
        chat.get().findViewById(R.id.chat_send).performClick();
    }

    private static JsonObject lastOnServer() {
        return Backend.list("chats").get(Backend.list("chats").size() - 1).getAsJsonObject();
    }

    @Test
    public void theChatShowsTheOrdersMessagesAndSendsText() {
        ActivityController<ChattingActivity> chat = openChat();
        List<String> rows = rows(chat);
        assertEquals("Amelia Hughes|Hi! I'm at the front desk on level 0", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).startsWith("me|Great, I'm on my way|"));
        assertEquals("Amelia Hughes|Thank you! It's a small blue box", rows.get(2));

        send(chat, "I'm at the desk now");
        // Right after the tap the message shows "Sending" in place of a time, and the input field
        // is cleared.
        assertEquals("me|I'm at the desk now|Sending", last(chat));
        assertEquals("", TestState.text(chat.get().getWindow().getDecorView(), R.id.chat_edit_text));
        TestState.waitFor(() -> adapter(chat).getCount() == 4 && !last(chat).endsWith("|Sending"));
        // Once the server answers, the status becomes a 12-hour time such as "09:41 PM".
        assertTrue(last(chat), last(chat).matches("me\\|I'm at the desk now\\|\\d\\d:\\d\\d [AP]M"));
        JsonObject sent = lastOnServer();
        assertEquals(MINE, Backend.str(sent, "senderApiKey"));
        assertEquals("I'm at the desk now", Backend.str(sent, "message"));
        // 203 is the order the busy courier has under way.
        assertEquals(203, Backend.num(sent, "orderId"));
    }

    @Test
    public void aMessageSentAsTheChatIsLeftShowsSentOnReturn() {
        ActivityController<ChattingActivity> chat = openChat();
        // Both the send and the pause happen while Backend.LOCK is held, so the pause comes before
        // any reply.
        synchronized (Backend.LOCK) { // the answer comes once the chat is behind another screen
            send(chat, "I'm at the desk now");
            chat.pause();
        }
        // The presenter gets the fourth message while the chat is paused; the resume must update
        // the row and enable the send button again.
        TestState.waitFor(() -> chat.get().getPresenter().user.getListOfMessages().size() == 4);
        chat.resume();
        TestState.waitFor(() -> adapter(chat).getCount() == 4 && !last(chat).endsWith("|Sending"));
        assertTrue(last(chat), last(chat).matches("me\\|I'm at the desk now\\|\\d\\d:\\d\\d [AP]M"));
        assertTrue(chat.get().findViewById(R.id.chat_send).isEnabled());
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        ActivityController<ChattingActivity> chat = openChat();
        send(chat, "");
        assertEquals("Please type a message", TestState.fieldError(chat.get(), R.id.chat_edit_text));
        TestState.waitFor(() -> true);
        assertEquals(3, adapter(chat).getCount());
        assertEquals(3, Backend.list("chats").size());
    }

    @Test
    public void aPhotoIsSentAndShown() {
        ActivityController<ChattingActivity> chat = openChat();
        // The photo is taken through the chat's camera button, and takePhoto is given the
        // condition that the newest row first shows the photo as "Sending".
        Phone.takePhoto(chat, Phone.openCamera(chat, R.id.chat_camera), () -> last(chat).equals("me|[photo]|Sending"));
        TestState.waitFor(() -> Backend.list("chats").size() == 4 && last(chat).matches("me\\|\\[photo]\\|\\d\\d:\\d\\d [AP]M"));
        String image = Backend.str(lastOnServer(), "image");
        // Removing the MEDIA prefix from the image URL gives the file name under which the Backend
        // serves the uploaded bytes.
        byte[] served = Backend.file(image.substring(Backend.MEDIA.length()));
        Bitmap photo = BitmapFactory.decodeByteArray(served, 0, served.length);
        assertEquals(40, photo.getWidth()); // the photo at a quarter of its size
        // A photo message is stored with empty text.
        assertEquals("", Backend.str(lastOnServer(), "message"));
    }

    @Test
    public void aMessageTheServerRefusesIsMarkedFailed() {
        ActivityController<ChattingActivity> chat = openChat();
        // Cancelling order 203 on the server makes the next send fail, so the row is marked
        // "Failed" and the screen shows the server's reason.
        OrderApi.cancel(203);
        send(chat, "Are you still there?");
        TestState.waitFor(() -> last(chat).endsWith("|Failed"));
        assertEquals("me|Are you still there?|Failed", last(chat));
        assertTrue(TestState.shows(chat.get(), "The customer cancelled the order"));
    }

    @Test
    public void theMapShowsTheCountOfNewMessages() {
        // Back on the map, the new-message badge becomes visible with a count of 1.
        map.back();
        TestState.waitFor(() -> map.view(R.id.newMessage).getVisibility() == View.VISIBLE);
        assertEquals("1", TestState.text(map.activity.getWindow().getDecorView(), R.id.countNewMessage));
    }
}
