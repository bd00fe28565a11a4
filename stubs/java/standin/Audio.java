package standin;

import java.io.ByteArrayOutputStream;

/**
 * Audio of the store stand-in (not real recordings): a plain tone, written on the fly as a WAV
 * (the listen URL) or as a FLAC file with verbatim subframes (the FLAC URL), mono, 44.1 kHz.
 */
class Audio {

    private static final int RATE = 44100;
    private static final int BLOCK = 4096;

    static byte[] wav(int seconds, double freq) {
        int samples = RATE * seconds;
        Bits out = new Bits();
        out.bytes("RIFF");
        out.le(36 + samples * 2, 4);
        out.bytes("WAVEfmt ");
        out.le(16, 4);
        out.le(1, 2);           // PCM
        out.le(1, 2);           // mono
        out.le(RATE, 4);
        out.le(RATE * 2, 4);    // bytes per second
        out.le(2, 2);           // bytes per sample frame
        out.le(16, 2);
        out.bytes("data");
        out.le(samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            out.le(sample(i, freq, 16), 2);
        }
        return out.toByteArray();
    }

    static byte[] flac(int seconds, double freq, int bits) {
        long total = (long) RATE * seconds;
        Bits out = new Bits();
        out.bytes("fLaC");
        out.put(1, 1);          // last metadata block
        out.put(0, 7);          // STREAMINFO
        out.put(34, 24);
        out.put(BLOCK, 16);
        out.put(BLOCK, 16);
        out.put(0, 24);         // frame sizes unknown
        out.put(0, 24);
        out.put(RATE, 20);
        out.put(0, 3);          // one channel
        out.put(bits - 1, 5);
        out.put(total, 36);
        out.put(0, 64);         // MD5 not computed
        out.put(0, 64);
        byte[] head = out.toByteArray();

        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(head, 0, head.length);
        int frame = 0;
        for (long start = 0; start < total; start += BLOCK, frame++) {
            int n = (int) Math.min(BLOCK, total - start);
            Bits f = new Bits();
            f.put(0x3ffe, 14);  // sync
            f.put(0, 2);        // reserved, fixed block size
            f.put(7, 4);        // block size in 16 bits after the header
            f.put(9, 4);        // 44.1 kHz
            f.put(0, 4);        // mono
            f.put(bits == 24 ? 6 : 4, 3);
            f.put(0, 1);
            utf8(f, frame);
            f.put(n - 1, 16);
            f.put(crc8(f.toByteArray()), 8);
            f.put(0, 1);
            f.put(1, 6);        // VERBATIM subframe
            f.put(0, 1);
            for (int i = 0; i < n; i++) {
                f.put(sample(start + i, freq, bits) & ((1L << bits) - 1), bits);
            }
            f.put(crc16(f.toByteArray()), 16);
            byte[] b = f.toByteArray();
            file.write(b, 0, b.length);
        }
        return file.toByteArray();
    }

    private static int sample(long i, double freq, int bits) {
        double amplitude = 0.3 * ((1 << (bits - 1)) - 1);
        return (int) Math.round(amplitude * Math.sin(2 * Math.PI * freq * i / RATE));
    }

    private static void utf8(Bits f, int n) {
        if (n < 0x80) {
            f.put(n, 8);
        } else if (n < 0x800) {
            f.put(0xc0 | (n >> 6), 8);
            f.put(0x80 | (n & 0x3f), 8);
        } else {
            f.put(0xe0 | (n >> 12), 8);
            f.put(0x80 | ((n >> 6) & 0x3f), 8);
            f.put(0x80 | (n & 0x3f), 8);
        }
    }

    private static int crc8(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xff : (crc << 1) & 0xff;
            }
        }
        return crc;
    }

    private static int crc16(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x8005) & 0xffff : (crc << 1) & 0xffff;
            }
        }
        return crc;
    }

    /** Writes bits most significant first, and little-endian numbers for the WAV header. */
    private static class Bits extends ByteArrayOutputStream {
        private int acc;
        private int count;

        void put(long value, int n) {
            for (int i = n - 1; i >= 0; i--) {
                acc = (acc << 1) | (int) ((value >>> i) & 1);
                if (++count == 8) {
                    write(acc);
                    acc = 0;
                    count = 0;
                }
            }
        }

        void le(long value, int n) {
            for (int i = 0; i < n; i++) {
                write((int) (value >>> (8 * i)) & 0xff);
            }
        }

        void bytes(String ascii) {
            for (char c : ascii.toCharArray()) {
                write(c);
            }
        }
    }
}
