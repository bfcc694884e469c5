package com.dorvezo.mailable_log;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int send_email_via = 0x7f1000b6;

        private string() {
        }
    }

    public static final class xml {
        public static final int file_paths = 0x7f130000;

        private xml() {
        }
    }
}
