package com.raldanex.game;

public final class R {

    public static final class mipmap {

        private mipmap() {}

        public static int ic_launcher = 2131296256;
    }

    public static final class raw {

        private raw() {}

        public static int sound = 2131361792;
    }

    public static final class string {

        private string() {}

        public static int app_name = 2131427328;
    }

    public static final class xml {

        private xml() {}

        public static int network_security_config = 2131623937;

    }

    private R() {}
}
