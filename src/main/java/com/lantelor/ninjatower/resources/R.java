package com.lantelor.ninjatower.resources;

public final class R {
    public static final class xml {
        public static final int gdt_file_path = 2131034112;
    }

    public static final class string {
        public static final int app_name = 2131165329;
    }
}
