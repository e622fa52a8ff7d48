package co.lorbemex.android.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import backend.support.SupportBackend;
import co.lorbemex.android.commons.domain.chat.message.EndUserChatMessage;
import co.lorbemex.android.commons.domain.chat.message.GreetingChatMessage;
import co.lorbemex.android.commons.domain.chat.message.HumanAgentChatMessage;
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage;

import com.google.gson.JsonObject;

import java.nio.file.Paths;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The chat as the channel picker starts its service, against the stand-in back end and conversation service. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static SupportBackend backend;
    private ServiceController<UjetChatService> controller;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new SupportBackend(Paths.get("stubs/backend/support/data.json")).start();
        System.setProperty("ujet.endpoint", backend.endpointUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("ujet.endpoint");
    }

    @After
    public void stopService() {
        UjetChatService service = controller.get();
        if (service.chatManager.chat != null) {
            backend.chats.finish(service.chatManager.chat.getId()); // its agent is free again
        }
        controller.destroy();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The service as ChannelRouter.startChat starts it, for a chat of menu [menuId]. */
    private UjetChatService startChat(int menuId) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, UjetChatService.class).putExtra("menu_id", menuId);
        controller = Robolectric.buildService(UjetChatService.class, intent).create().startCommand(0, 1);
        UjetChatService service = controller.get();
        await(() -> service.chatTransport != null && has(service, GreetingChatMessage.class));
        return service;
    }

    private static boolean has(UjetChatService service, Class<? extends ChatMessage> type) {
        return service.messageStore.getMessages().stream().anyMatch(type::isInstance);
    }

    private static JsonObject backendChat(UjetChatService service) {
        return backend.chats.chat(service.chatManager.chat.getId());
    }

    @Test
    public void chatFromThePickerReachesAnAgentWhoseGreetingAndMessagesAppear() throws Exception {
        UjetChatService service = startChat(11);

        await(() -> "in_progress".equals(backendChat(service).get("status").getAsString()));
        backend.chats.post(service.chatManager.chat.getId(), "{\"type\":\"text\",\"content\":\"I can help with that\"}");
        await(() -> has(service, HumanAgentChatMessage.class));
    }

    @Test
    public void endUserTextReachesTheConversation() throws Exception {
        UjetChatService service = startChat(12);

        service.sendMessage(EndUserChatMessage.createPending(service.localIdGenerator.getCounter().incrementAndGet(), new Date(), "My refund is late"));
        await(() -> service.messageStore.getMessages().stream().anyMatch(m -> m instanceof EndUserChatMessage
                && "My refund is late".equals(((EndUserChatMessage) m).getMessage()) && m.getSid() != null));
    }

    @Test
    public void endingTheChatFinishesItAtTheBackEnd() throws Exception {
        UjetChatService service = startChat(2);

        await(() -> "va_assigned".equals(backendChat(service).get("status").getAsString()));
        service.finishChat(false);
        await(() -> "finished".equals(backendChat(service).get("status").getAsString()));
    }
}
