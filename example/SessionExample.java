/*
 * Runs a client protocol session against the stand-in server, in memory,
 * and prints what the session hands on.
 */
import app.net.client.session.record.Sink;
import app.net.client.status.StatusEvent;
import app.net.client.status.StatusListener;
import app.net.secure.DataEvent;
import app.net.secure.DataListener;
import app.net.session.ProtocolSession;
import app.net.session.StandInServer;
import app.net.session.handshake.SessionKeys;

/**
 * Wires a session and the in-memory server with the same keys, then pumps bytes between them and
 * prints what each callback receives.
 */
public class SessionExample {

    public static void main(String[] args) throws Exception {
        // The one SessionKeys object goes to both sides, so the server and the session start from
        // identical secrets and seed.
        SessionKeys keys = new SessionKeys("secret A".getBytes(), "secret B".getBytes(), "seed".getBytes());
        StandInServer server = new StandInServer(keys, "hello from the server".getBytes(),
            new byte[][] { "first record".getBytes(), "second record".getBytes() });

        // Keys, sink and listeners are all set before start, so the session has its sink and
        // listeners in place before it runs.
        ProtocolSession session = new ProtocolSession();
        session.setKeys(keys);
        session.setSink(new Sink() {
            public void write(byte[] record) {
                System.out.println("record: " + new String(record));
            }
        });
        session.addStatusListener(new StatusListener() {
            public void statusChanged(StatusEvent event) {
                System.out.println("handshake succeeded: " + event.isSuccess());
            }
        });
        session.addDataListener(new DataListener() {
            public void dataReceived(DataEvent event) {
                System.out.println("greeting: " + new String(event.getData()));
            }
        });
        session.start();

        // each side's output is the other's input
        for (int i = 0; i < 10 && !session.isFinished(); i++) {
            // Asks how many bytes the session has waiting and takes exactly that many, handing
            // them to the server.
            server.input(session.output(session.pendingOutput()));
            session.input(server.output(server.pendingOutput()));
        }
        // The loop gives up after ten rounds, so this line runs whether or not isFinished became
        // true.
        System.out.println("session succeeded: " + session.isSuccess());
    }
}
