/*
 * Holds the static back-press hook that ChatActivity calls; its body is empty.
 */
package app.chat;

public class ChatBackHandler {
    public static void onBack() {
    }
}
