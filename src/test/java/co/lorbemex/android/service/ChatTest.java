/*
 * Exercises the chat service and its screen under Robolectric against the class-wide back end.
 * startChat builds and starts UjetChatService for a menu id. openScreen answers the application's
 * bind with that same service instance and launches the chat activity. Tests then drive either the
 * back end (agent messages, typing, finishing chats) or the ChatFragment, and poll the service's
 * message store and the back end's chat status; menus 11 and 12 reach a human agent
 * ("in_progress") and menu 2 a virtual agent ("va_assigned"). The back end has a single agent and
 * persists across tests, so stopService destroys the screens, finishes any chat still open and
 * then destroys the service.
 */
package co.lorbemex.android.service;

import static co.lorbemex.android.Screens.nextStarted;
import static co.lorbemex.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import co.lorbemex.android.ApiManager;
import co.lorbemex.android.ApiRequest;
import co.lorbemex.android.HttpMethod;
import co.lorbemex.android.R;
import co.lorbemex.android.Screens;
import co.lorbemex.android.UjetProviders;
import co.lorbemex.android.activity.UjetMediaPreviewActivity;
import co.lorbemex.android.app.chat.ChatFragment;
import co.lorbemex.android.app.chat.UjetChatActivity;
import co.lorbemex.android.app.survey.UjetSurveyActivity;
import co.lorbemex.android.commons.domain.MediaFile;
import co.lorbemex.android.commons.domain.chat.message.ChatMessageStatus;
import co.lorbemex.android.commons.domain.chat.message.ContentCardChatMessage;
import co.lorbemex.android.commons.domain.chat.message.DeflectToVirtualAgentButton;
import co.lorbemex.android.commons.domain.chat.message.EndUserChatMessage;
import co.lorbemex.android.commons.domain.chat.message.EndUserPhotoChatMessage;
import co.lorbemex.android.commons.domain.chat.message.EscalationButton;
import co.lorbemex.android.commons.domain.chat.message.GreetingChatMessage;
import co.lorbemex.android.commons.domain.chat.message.HumanAgentChatMessage;
import co.lorbemex.android.commons.domain.chat.message.QuickReplyButton;
import co.lorbemex.android.commons.domain.chat.message.VideoChatMessage;
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentDocumentChatMessage;
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentPhotoChatMessage;
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentQuickReplyButtonsChatMessage;
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentVideoChatMessage;
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage;
import co.lorbemex.android.data.model.Chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.twilio.conversations.ConversationsClient;
import com.twilio.conversations.ConversationsService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

/** The chat service, built with the channel screen's intent, and its screen, against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Shared by every test; a chat left open here would keep its only agent busy for the next
     * test.
     */
    @ClassRule
    public static final Screens.Backend backend = new Screens.Backend();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startChat, which every test calls, and replaced on each call.
     */
    private ServiceController<UjetChatService> controller;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void stopService() {
        // Screens are destroyed first while the service still runs; the chat is then finished so
        // the agent is free for the next test, and only then is the service destroyed.
        screens.forEach(ActivityController::destroy);
        UjetChatService service = controller.get();
        if (service.chatManager.chat != null) {
            backend.get().chats.finish(service.chatManager.chat.getId()); // its agent is free again
        }
        controller.destroy();
    }

    /** The service as ChannelRouter.startChat starts it, for a chat of menu [menuId]. */
    private UjetChatService startChat(int menuId) throws InterruptedException {
        // The menu id is the only extra, and startCommand(0, 1) delivers the intent as the
        // service's first start.
        Intent intent = new Intent(app, UjetChatService.class).putExtra("menu_id", menuId);
        controller = Robolectric.buildService(UjetChatService.class, intent).create().startCommand(0, 1);
        UjetChatService service = controller.get();
        // Both conditions are awaited because tests send or read messages right after: the
        // transport must exist and the greeting must already be in the store.
        waitFor(() -> service.chatTransport != null && has(service, GreetingChatMessage.class));
        return service;
    }

    /** The chat screen, opened as the running service opens it; it binds to the service as Android would. */
    private ChatFragment openScreen(UjetChatService service) throws InterruptedException {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, UjetChatService.class);
        // The service must look running in ActivityManager, and a bind to its component is
        // answered with the live service's own binder, so the screen attaches to this instance
        // instead of creating another.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        shadowOf(app).setComponentNameAndServiceForBindService(running.service, service.onBind(new Intent()));
        UjetChatActivity.Companion.start(app);
        // start records the activity intent, and nextStarted hands it to a controller; the
        // controller is kept in screens so stopService destroys it.
        ActivityController<UjetChatActivity> screen = Robolectric.buildActivity(UjetChatActivity.class, nextStarted(UjetChatActivity.class)).setup();
        screens.add(screen);
        ChatFragment fragment = (ChatFragment) screen.get().getSupportFragmentManager().findFragmentByTag("ChatFragment");
        // The binding and the adapter's data source are set asynchronously; identity with this
        // service and its messageStore proves the screen is attached to it.
        waitFor(() -> fragment.chatService == service && fragment.chatAdapter.dataSource == service.messageStore);
        return fragment;
    }

    private static boolean has(UjetChatService service, Class<? extends ChatMessage> type) {
        return service.messageStore.getMessages().stream().anyMatch(type::isInstance);
    }

    private static <T extends ChatMessage> T last(UjetChatService service, Class<T> type) {
        List<ChatMessage> messages = service.messageStore.getMessages();
        // Reversing the list lets findFirst return the newest match; the result is null when
        // nothing matches.
        Collections.reverse(messages);
        return type.cast(messages.stream().filter(type::isInstance).findFirst().orElse(null));
    }

    private static JsonObject backendChat(UjetChatService service) {
        // The back end's record of the chat, found by the id held in the service's chat manager.
        return backend.get().chats.chat(service.chatManager.chat.getId());
    }

    private static String status(UjetChatService service) {
        // Values seen in these tests are "in_progress", "va_assigned" and "finished".
        return backendChat(service).get("status").getAsString();
    }

    private static boolean hasText(UjetChatService service, String text) {
        // Only agent messages count, so the end user's own text with the same words never matches.
        return service.messageStore.getMessages().stream().anyMatch(m -> m instanceof HumanAgentChatMessage
                && text.equals(((HumanAgentChatMessage) m).getMessage()));
    }

    @Test
    public void chatFromThePickerReachesAnAgentWhoseGreetingAndMessagesAppear() throws Exception {
        UjetChatService service = startChat(11);

        // Menu 11 routes to the agent; the agent's message is posted only once the chat is in
        // progress.
        waitFor(() -> "in_progress".equals(status(service)));
        backend.get().chats.post(service.chatManager.chat.getId(), "{\"type\":\"text\",\"content\":\"I can help with that\"}");
        waitFor(() -> has(service, HumanAgentChatMessage.class));
    }

    @Test
    public void endUserTextReachesTheConversation() throws Exception {
        UjetChatService service = startChat(12);

        // Each pending message takes a fresh local id from the service's counter. Delivery counts
        // only when the message has a conversation sid and status Sent.
        service.sendMessage(EndUserChatMessage.createPending(service.localIdGenerator.getCounter().incrementAndGet(), new Date(), "My refund is late"));
        waitFor(() -> service.messageStore.getMessages().stream().anyMatch(m -> m instanceof EndUserChatMessage
                && "My refund is late".equals(((EndUserChatMessage) m).getMessage()) && m.getSid() != null
                && m.getMessageStatus() == ChatMessageStatus.Sent));
    }

    @Test
    public void aMessageTheConversationRefusesIsMarkedFailed() throws Exception {
        UjetChatService service = startChat(12);
        ChatFragment screen = openScreen(service);
        // Removing the end user from the Twilio conversation on the chat's channel_sid makes the
        // next send fail.
        ConversationsService.removeParticipant(backendChat(service).get("channel_sid").getAsString(),
                service.chatManager.chat.getEndUser().getIdentifier());

        screen.sendChatMessage("Hello?");
        // The failure shows on the newest end-user message, the one sent through the screen.
        waitFor(() -> last(service, EndUserChatMessage.class).getMessageStatus() == ChatMessageStatus.Failed);
    }

    @Test
    public void theKeyboardSendActionOfTheInputBarSendsTheTypedText() throws Exception {
        UjetChatService service = startChat(12);
        ChatFragment screen = openScreen(service);
        // The photo button is visible for this chat, which
        // aPhotoFromTheInputBarIsUploadedAndReachesTheConversation relies on.
        assertEquals(View.VISIBLE, screen.requireView().findViewById(R.id.photo_button).getVisibility());
        EditText input = screen.requireView().findViewById(R.id.message_edit_text);

        input.setText("Where is my order?");
        // The keyboard's send action alone triggers the send, without tapping a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> last(service, EndUserChatMessage.class) != null && "Where is my order?".equals(last(service, EndUserChatMessage.class).getMessage()));
    }

    @Test
    public void endingTheChatFinishesItAtTheBackEnd() throws Exception {
        UjetChatService service = startChat(2);

        // Menu 2 is taken by a virtual agent; finishChat(false) is awaited until the back end
        // reports the chat finished.
        waitFor(() -> "va_assigned".equals(status(service)));
        service.finishChat(false);
        waitFor(() -> "finished".equals(status(service)));
    }

    @Test
    public void endingARatedChatOnTheScreenLeadsToTheSurvey() throws Exception {
        UjetChatService service = startChat(12);
        ChatFragment screen = openScreen(service);
        waitFor(() -> "in_progress".equals(status(service)));
        // The chat gets an exchange on both sides, an agent message and an end-user reply with a
        // sid, before it is ended from the screen.
        backend.get().chats.post(service.chatManager.chat.getId(), "{\"type\":\"text\",\"content\":\"Your refund is on its way\"}");
        waitFor(() -> hasText(service, "Your refund is on its way"));
        screen.sendChatMessage("Thanks");
        waitFor(() -> last(service, EndUserChatMessage.class).getSid() != null);

        screen.onEndChatRequested();
        waitFor(() -> "finished".equals(status(service)));
        // After the back end finishes the chat, the survey activity's start is recorded.
        waitFor(() -> nextStarted(UjetSurveyActivity.class) != null);
    }

    @Test
    public void agentTypingShowsUntilItsMessage() throws Exception {
        UjetChatService service = startChat(11);
        ChatFragment screen = openScreen(service);
        waitFor(() -> "in_progress".equals(status(service)));

        // The back end's typing signal must raise the adapter's indicator, and the agent's next
        // message must clear it.
        backend.get().chats.typing(service.chatManager.chat.getId());
        waitFor(() -> screen.chatAdapter.typingIndicatorVisible);
        backend.get().chats.post(service.chatManager.chat.getId(), "{\"type\":\"text\",\"content\":\"Here you go\"}");
        waitFor(() -> !screen.chatAdapter.typingIndicatorVisible && hasText(service, "Here you go"));
    }

    @Test
    public void theChatResumesWhenItsScreenIsLeftAndOpenedAgain() throws Exception {
        UjetChatService service = startChat(11);
        openScreen(service);
        waitFor(() -> "in_progress".equals(status(service)));
        // Taking the first screen out of screens and running pause, stop and destroy imitates
        // leaving it; stopService then no longer touches it.
        screens.remove(0).pause().stop().destroy();

        backend.get().chats.post(service.chatManager.chat.getId(), "{\"type\":\"text\",\"content\":\"Are you still there?\"}");
        // The service keeps receiving without a screen, so the message is already in the store
        // before the new screen opens.
        waitFor(() -> hasText(service, "Are you still there?"));
        ChatFragment again = openScreen(service);
        // The reopened screen shows the same store and still allows ending the chat.
        assertEquals(service.messageStore, again.chatAdapter.dataSource);
        assertTrue(again.endChatEnabled);
    }

    @Test
    public void virtualAgentRichMessagesShowOpenInThePreviewAndItsButtonsEscalateOrDeflect() throws Exception {
        ApiManager api = UjetProviders.provideApiManager(app); // another chat of the end user's keeps the only agent busy
        // The chat created directly through the API takes the only agent, so escalations from the
        // virtual agent cannot be routed yet; its id is kept to free the agent later.
        int busy = api.executeBlocking(new ApiRequest.ApiRequestBuilder(api.baseUrl, "chats", HttpMethod.Post)
                .body("{\"menu_id\":11}").build(), Chat.class).body.getId();
        UjetChatService service = startChat(2);
        ChatFragment screen = openScreen(service);
        waitFor(() -> "va_assigned".equals(status(service)));
        int chatId = service.chatManager.chat.getId();
        ByteArrayOutputStream png = new ByteArrayOutputStream(); // the photo is an upload that the back end keeps
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // An 8×8 PNG is uploaded as base64 to this chat's media endpoint, and the url the back end
        // returns is what the photo message points at, so the preview can load it.
        String photoUrl = api.executeBlocking(new ApiRequest.ApiRequestBuilder(api.baseUrl, "chats/" + chatId + "/media", HttpMethod.Post)
                .body("{\"type\":\"photo\",\"filename\":\"card.png\",\"data\":\"" + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"}")
                .build(), JsonObject.class).body.get("url").getAsString();
        backend.get().chats.post(chatId, "{\"type\":\"photo\",\"image\":{\"url\":\"" + photoUrl + "\",\"file_name\":\"card.png\"}}");
        backend.get().chats.post(chatId, "{\"type\":\"video\",\"video\":{\"url\":\"" + backend.get().endpointUrl() + "media/2\",\"file_name\":\"how.mp4\"}}");
        backend.get().chats.post(chatId, "{\"type\":\"document\",\"document\":{\"url\":\"" + backend.get().endpointUrl() + "media/3\",\"file_name\":\"terms.pdf\"}}");
        backend.get().chats.post(chatId, "{\"type\":\"content_card\",\"cards\":[{\"title\":\"Refunds\",\"body\":\"How refunds work\"}]}");
        // buttons is an array of JSON strings, each holding one button object: a quick_reply
        // titled "No" and an escalation titled "An agent".
        backend.get().chats.post(chatId, "{\"type\":\"text\",\"content\":\"Anything else?\",\"buttons\":["
                + "\"{\\\"title\\\":\\\"No\\\",\\\"action\\\":\\\"quick_reply\\\"}\",\"{\\\"title\\\":\\\"An agent\\\",\\\"action\\\":\\\"escalation\\\"}\"]}");
        waitFor(() -> has(service, VirtualAgentPhotoChatMessage.class) && has(service, VirtualAgentVideoChatMessage.class)
                && has(service, VirtualAgentDocumentChatMessage.class) && has(service, ContentCardChatMessage.class)
                && has(service, VirtualAgentQuickReplyButtonsChatMessage.class));

        // the photo opens in the preview
        screen.onChatMessageClicked(last(service, VirtualAgentPhotoChatMessage.class));
        UjetMediaPreviewActivity photo = Robolectric.buildActivity(UjetMediaPreviewActivity.class, nextStarted(UjetMediaPreviewActivity.class)).setup().get();
        // For a photo the playback view is hidden and the image view must receive a drawable.
        assertEquals(View.GONE, photo.findViewById(R.id.playbackView).getVisibility());
        waitFor(() -> photo.imageView.getDrawable() != null);

        // A locally sent video with a cache-dir path opens the same preview, this time with the
        // image view hidden.
        MediaFile video = MediaFile.createRemote(1, MediaFile.Type.Video, MediaFile.Status.Uploaded, app.getCacheDir() + "/sent.mp4", null);
        screen.onChatMessageClicked(VideoChatMessage.Companion.createPending(1, new Date(), video));
        UjetMediaPreviewActivity preview = Robolectric.buildActivity(UjetMediaPreviewActivity.class, nextStarted(UjetMediaPreviewActivity.class)).setup().get();
        assertEquals(View.GONE, preview.findViewById(R.id.imageView).getVisibility());

        // the agent is busy: the escalation is deflected, and the end user stays with the virtual agent
        VirtualAgentQuickReplyButtonsChatMessage offer = last(service, VirtualAgentQuickReplyButtonsChatMessage.class);
        // The escalation is the button to test; get() fails the test if the offer has none.
        QuickReplyButton escalate = offer.getQuickReplyButtons().stream().filter(b -> b instanceof EscalationButton).findFirst().get();
        screen.onQuickReplyButtonClicked(offer, escalate);
        // The escalation answers with a new quick-reply message, detected by the newest one no
        // longer being offer.
        waitFor(() -> last(service, VirtualAgentQuickReplyButtonsChatMessage.class) != offer);
        VirtualAgentQuickReplyButtonsChatMessage deflection = last(service, VirtualAgentQuickReplyButtonsChatMessage.class);
        screen.onQuickReplyButtonClicked(deflection, deflection.getQuickReplyButtons().stream()
                .filter(b -> b instanceof DeflectToVirtualAgentButton).findFirst().get());
        // Choosing the deflect button records an escalation event with status "deflected" for this
        // chat.
        waitFor(() -> backend.get().chats.events.stream().anyMatch(e -> e.get("chat_id").getAsInt() == chatId && "escalation".equals(e.get("kind").getAsString())
                && new JsonPrimitive("deflected").equals(e.get("status"))));

        backend.get().chats.finish(busy); // the agent is free: the escalation reaches them
        // The original offer's escalation is tapped again, and with the agent freed the chat
        // becomes "in_progress".
        screen.onQuickReplyButtonClicked(offer, escalate);
        waitFor(() -> "in_progress".equals(status(service)));
    }

    @Test
    public void earlierChatsListAPageAtATime() throws Exception {
        // Three chats of menu 12 are completed, each with an agent answer and a confirmed end-user
        // reply so it leaves history. Each service is destroyed before the next startChat replaces
        // controller.
        for (String answer : new String[]{"First answer", "Second answer", "Third answer"}) {
            UjetChatService service = startChat(12);
            waitFor(() -> "in_progress".equals(status(service)));
            backend.get().chats.post(service.chatManager.chat.getId(), "{\"type\":\"text\",\"content\":\"" + answer + "\"}");
            waitFor(() -> hasText(service, answer));
            int localId = service.localIdGenerator.getCounter().incrementAndGet();
            service.sendMessage(EndUserChatMessage.createPending(localId, new Date(), "Thanks"));
            waitFor(() -> service.messageStore.getMessages().stream().anyMatch(m -> m.getLocalId() == localId && m.getSid() != null));
            backend.get().chats.finish(service.chatManager.chat.getId());
            controller.destroy();
        }
        ApiManager api = UjetProviders.provideApiManager(app); // the only agent is busy: the new chat waits in the queue
        // With the only agent taken, the new chat stays queued, so its store holds only history.
        int busy = api.executeBlocking(new ApiRequest.ApiRequestBuilder(api.baseUrl, "chats", HttpMethod.Post)
                .body("{\"menu_id\":11}").build(), Chat.class).body.getId();
        UjetChatService service = startChat(12);
        // The first load brings the answers of the two most recent chats but not the oldest one.
        waitFor(() -> hasText(service, "Third answer") && hasText(service, "Second answer"));
        assertFalse(hasText(service, "First answer"));

        // The next older page brings in the first chat's answer.
        service.loadChatHistory(false); // the screen's pull to refresh
        waitFor(() -> hasText(service, "First answer"));

        // the agent is free, and the end user's other device connects: the chat is routed, its greeting follows the history
        backend.get().chats.finish(busy);
        List<ConversationsClient> device = new ArrayList<>();
        // A ConversationsClient with a token for the same end-user identity plays the other
        // device; each client it delivers is collected so it can be shut down afterwards.
        ConversationsClient.create(app, ConversationsService.issueToken(service.chatManager.chat.getEndUser().getIdentifier()), null, device::add);
        // The wait needs both the routed status and a newest greeting whose sid does not start
        // with "history".
        waitFor(() -> "in_progress".equals(status(service)) && !last(service, GreetingChatMessage.class).getSid().startsWith("history"));
        device.forEach(ConversationsClient::shutdown);
        List<ChatMessage> messages = service.messageStore.getMessages(); // the history's own messages keep their place before it
        // The live greeting comes last, after every message loaded from history.
        assertTrue(messages.get(messages.size() - 1) instanceof GreetingChatMessage);
    }

    @Test
    public void aPhotoFromTheInputBarIsUploadedAndReachesTheConversation() throws Exception {
        UjetChatService service = startChat(11);
        ChatFragment screen = openScreen(service);
        waitFor(() -> "in_progress".equals(status(service)));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo gallery = new ResolveInfo(); // a gallery app answers the pick
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = gallery.activityInfo.name = "com.example.gallery";
        gallery.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
        File photo = new File(app.getCacheDir(), "chat.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        screen.requireView().findViewById(R.id.photo_button).performClick();
        // The photo button starts this activity, loaded by name; it becomes screens index 1 (index
        // 0 is the chat screen), so stopService destroys it.
        Class<? extends FragmentActivity> type = Class.forName("co.lorbemex.android.smartaction.ui.host.SmartActionActivity").asSubclass(FragmentActivity.class);
        screens.add(Robolectric.buildActivity(type, nextStarted(type)).setup());
        FragmentActivity photoScreen = (FragmentActivity) screens.get(1).get();
        waitFor(() -> photoScreen.getSupportFragmentManager().findFragmentByTag("PhotoSourceDialogFragment") != null);
        ((DialogFragment) photoScreen.getSupportFragmentManager().findFragmentByTag("PhotoSourceDialogFragment")).requireDialog()
                .findViewById(R.id.select_library).performClick();
        ShadowActivity shadow = shadowOf(photoScreen);
        // The gallery's answer is delivered as RESULT_OK with the PNG's file URI, to the intent
        // the activity started for result.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> photoScreen.getSupportFragmentManager().findFragmentByTag("PhotoSelectedDialogFragment") != null);
        ((DialogFragment) photoScreen.getSupportFragmentManager().findFragmentByTag("PhotoSelectedDialogFragment")).requireDialog()
                .findViewById(R.id.send).performClick();

        int chatId = service.chatManager.chat.getId();
        // The back end must hold non-empty photo media for this chat before the store's end-user
        // photo message is checked for a sid.
        waitFor(() -> backend.get().chats.media.values().stream().anyMatch(m -> m.get("chat_id").getAsInt() == chatId
                && "photo".equals(m.get("type").getAsString()) && m.get("size").getAsInt() > 0));
        waitFor(() -> has(service, EndUserPhotoChatMessage.class) && last(service, EndUserPhotoChatMessage.class).getSid() != null);
    }
}
