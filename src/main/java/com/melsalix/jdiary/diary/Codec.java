package com.melsalix.jdiary.diary;

/**
 * Handles basic encryption/decryption of diary text stored in serialized form.
 */
final class Codec {

    private static Codec instance = new Codec();

    private Codec() {}


    public static final Codec getInstance() {
        return instance;
    }


    public final String encode(String val) {
        if (val == null)
            return null;

        char seed = 45777;
        StringBuffer buf = new StringBuffer(val);

        for (int i = 0; i < buf.length(); i++) {
            // XOR the digit with the seed
            char digit = buf.charAt(i);
            digit ^= seed;
            buf.setCharAt(i, digit);

            // rotate the seed
            char lowerbit = (char)(seed & (char)1);
            seed = (char)(seed >> 1);
            seed = (char)(seed & (char)32767);
            seed = (char)(seed | (lowerbit << 15));
        }

        // reverse string
        buf.reverse();

        return buf.toString();
    }


    public final String decode(String val) {
        if (val == null)
            return null;

        char seed = 45777;
        StringBuffer buf = new StringBuffer(val);

        buf.reverse();

        for (int i = 0; i < buf.length(); i++) {
            // XOR the digit with the seed
            char digit = buf.charAt(i);
            digit ^= seed;
            buf.setCharAt(i, digit);

            // rotate the seed
            char lowerbit = (char)(seed & (char)1);
            seed = (char)(seed >> 1);
            seed = (char)(seed & (char)32767);
            seed = (char)(seed | (lowerbit << 15));
        }

        return buf.toString();
    }

}
