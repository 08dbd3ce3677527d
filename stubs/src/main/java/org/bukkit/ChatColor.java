// Bukkit API stand-in: chat colour codes, written as the section sign and a code letter.
package org.bukkit;

public enum ChatColor {
    AQUA('b'), GOLD('6'), STRIKETHROUGH('m');

    private static final String CODES = "0123456789abcdefklmnor";
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }

    public static String stripColor(String text) {
        return text.replaceAll("(?i)\u00A7[" + CODES + "]", "");
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] chars = text.toCharArray();
        for(int i = 0; i < chars.length - 1; i++) {
            if(chars[i] == altColorChar && CODES.indexOf(Character.toLowerCase(chars[i + 1])) >= 0) {
                // Bukkit also lowercases the code letter here; this stub leaves its case
                // unchanged.
                chars[i] = '\u00A7';
            }
        }
        return new String(chars);
    }
}
