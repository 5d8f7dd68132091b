/*
 * The invoking example: stands in for the phone application that calls the handler. It
 * starts the MIDlet in MicroEmulator (Headless, with the MIDP networking extension), then
 * reads one invocation a line from standard input,
 *   ACTION [URL] [name=value ...] [| PART_URL [name=value ...]] ...
 * invokes it through the content handler registry stand-in, prints each progress report
 * and each final answer, and exits at the end of its input once every answer is in.
 * Usage: InvokingExample [--rms file|memory] JAD [MIDLET_CLASS]
 */
package standin;

import com.sonyericsson.content.InvocationPart;
import com.sonyericsson.content.MultipartInvocation;
import com.sonyericsson.content.MultipartInvocationFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;

import org.microemu.app.Headless;

public class InvokingExample {
    public static final String HANDLER = "com.sonyericsson.picasaweb.midlet.PicasaWebMidlet";

    private static final String[] STATUS = { "", "INIT", "ACTIVE", "WAITING", "HOLD", "OK",
            "CANCELLED", "ERROR", "INITIATED" };

    /** Starts the MIDlet in MicroEmulator; returns once its startApp has returned. */
    public static void startMidlet(List<String> options, String jad, String midletClass) {
        List<String> args = new ArrayList<String>(options);
        args.add("--impl");
        args.add(MidpNetworking.class.getName());
        args.add("--appclassloader");
        args.add("system");
        args.add("--propertiesjad");
        args.add(jad);
        args.add(midletClass);
        Headless.main(args.toArray(new String[0]));
    }

    /** An arg is name=value with no '/' in its name; any other word is a URL. */
    private static boolean isArg(String word) {
        int equals = word.indexOf('=');
        return equals > 0 && word.lastIndexOf('/', equals) < 0;
    }

    /** Builds the invocation that one input line describes, for the given handler. */
    public static Invocation parse(String line, String handler) {
        String[] sections = line.trim().split("\\s*\\|\\s*", -1);
        String[] words = sections[0].split("\\s+");
        Invocation invocation = new Invocation(null);
        invocation.setID(handler);
        invocation.setAction(words[0]);
        List<String> args = new ArrayList<String>();
        for (int i = 1; i < words.length; i++) {
            if (isArg(words[i])) {
                args.add(words[i]);
            } else {
                invocation.setURL(words[i]);
            }
        }
        invocation.setArgs(args.toArray(new String[0]));
        MultipartInvocation parts = MultipartInvocationFactory.getInstance(invocation);
        for (int s = 1; s < sections.length; s++) {
            InvocationPart part = parts.addInvocationPart();
            List<String> partArgs = new ArrayList<String>();
            for (String word : sections[s].split("\\s+")) {
                if (isArg(word)) {
                    partArgs.add(word);
                } else if (word.length() > 0) {
                    part.setURL(word);
                }
            }
            part.setArgs(partArgs.toArray(new String[0]));
        }
        return invocation;
    }

    /** The status, URL, args and every part's URL and args of an answer or report. */
    public static String format(Invocation invocation) {
        StringBuilder sb = new StringBuilder();
        sb.append(invocation.getStatus() == Invocation.ACTIVE ? "progress " : "answer ")
                .append(invocation.getAction()).append(": ")
                .append(STATUS[invocation.getStatus()]).append('\n');
        if (invocation.getURL() != null) {
            sb.append("  url ").append(invocation.getURL()).append('\n');
        }
        for (String arg : invocation.getArgs()) {
            sb.append("  ").append(arg).append('\n');
        }
        MultipartInvocation parts = MultipartInvocationFactory.getInstance(invocation);
        for (int i = 0; i < parts.getNumberOfInvocationParts(); i++) {
            InvocationPart part = parts.getInvocationPartAt(i);
            sb.append("  part ").append(i).append(' ')
                    .append(part.getURL() == null ? "-" : part.getURL()).append('\n');
            for (String arg : part.getArgs()) {
                sb.append("    ").append(arg).append('\n');
            }
        }
        return sb.toString();
    }

    public static void main(String[] args) throws Exception {
        List<String> options = new ArrayList<String>();
        int i = 0;
        while (args[i].startsWith("--")) {
            options.add(args[i++]);
            options.add(args[i++]);
        }
        final String handler = args.length > i + 1 ? args[i + 1] : HANDLER;
        startMidlet(options, args[i], handler);

        final Registry registry = Registry.getRegistry(InvokingExample.class.getName());
        final int[] pending = { 0 };
        Thread printer = new Thread("answers") {
            public void run() {
                while (true) {
                    Invocation answer = registry.getResponse(true);
                    System.out.print(format(answer));
                    System.out.flush();
                    if (answer.getStatus() != Invocation.ACTIVE) {
                        synchronized (pending) {
                            pending[0]--;
                            pending.notifyAll();
                        }
                    }
                }
            }
        };
        printer.setDaemon(true);
        printer.start();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().length() == 0 || line.trim().startsWith("#")) {
                continue;
            }
            synchronized (pending) {
                pending[0]++;
            }
            registry.invoke(parse(line, handler));
        }
        synchronized (pending) {
            while (pending[0] > 0) {
                pending.wait();
            }
        }
        System.exit(0);
    }
}
