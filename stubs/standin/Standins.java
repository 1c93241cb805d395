// Starts the API and chat stand-ins on one data folder and points the app at them (system properties read by LokApp).
package standin;

import java.io.File;
import java.io.IOException;

/**
 * Call start() before the app is created (e.g. in @BeforeClass): LokApp reads show.api.url,
 * show.chat.host and show.chat.port at its start. The hashchat reply is written with the chat
 * stand-in's real port.
 */
public class Standins {
    public final ApiServer api = new ApiServer();
    public final ChatServer chat = new ChatServer();

    public static Standins start(File dataDir) throws IOException {
        Standins s = new Standins();
        int chatPort = s.chat.start(dataDir);
        int apiPort = s.api.start(dataDir);
        s.api.reply("/app/hashserver/hashchat.php",
                "{\"result\":1,\"url\":\"127.0.0.1\",\"ip\":\"127.0.0.1\",\"port\":" + chatPort + "}");
        System.setProperty("show.api.url", "http://127.0.0.1:" + apiPort);
        System.setProperty("show.chat.host", "127.0.0.1");
        System.setProperty("show.chat.port", String.valueOf(chatPort));
        return s;
    }

    public void stop() {
        api.stop();
        chat.stop();
    }

    /** java standin.Standins DATA: runs both until killed. */
    public static void main(String[] args) throws Exception {
        start(new File(args[0]));
        System.out.println("API stand-in on " + System.getProperty("show.api.url") + ", chat stand-in on port "
                + System.getProperty("show.chat.port"));
        Thread.currentThread().join();
    }
}
