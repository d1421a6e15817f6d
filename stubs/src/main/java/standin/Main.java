// Stand-in for the dedicated server's console: boots the host with the mods, joins one player, runs stdin lines as console commands.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class Main {
    private Main() {}

    /** Arguments: [player name, default "Player"] [game folder, default "run"]. */
    public static void main(String[] args) throws IOException {
        String name = args.length > 0 ? args[0] : "Player";
        Host host = Host.startServer(Path.of(args.length > 1 ? args[1] : "run"));
        ServerPlayer player = host.join(name);
        int[] seen = {0, 0};
        report(player, seen);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            host.runCommand(line).forEach(System.out::println);
            report(player, seen);
        }
        host.stop();
    }

    /** Prints what the player received since the last report. */
    private static void report(ServerPlayer player, int[] seen) {
        seen[0] = print("[" + player.getScoreboardName() + " chat] ", player.chatMessages, seen[0]);
        seen[1] = print("[" + player.getScoreboardName() + " action bar] ", player.actionBarMessages, seen[1]);
    }

    private static int print(String prefix, List<Component> messages, int from) {
        for (Component c : messages.subList(from, messages.size())) System.out.println(prefix + c.getString());
        return messages.size();
    }
}
