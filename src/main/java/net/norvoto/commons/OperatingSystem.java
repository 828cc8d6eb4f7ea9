package net.norvoto.commons;

/**
 * The operating system the program runs on.
 */
public enum OperatingSystem {

    WINDOWS("Windows"),
    LINUX("Linux"),
    MAC("Mac"),
    OTHER("Other");

    private static final OperatingSystem TYPE = detect(System.getProperty("os.name", ""));

    private final String name;

    OperatingSystem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static OperatingSystem getType() {
        return TYPE;
    }

    /** True on a 64 bit Java. */
    public static boolean is64Bit() {
        String model = System.getProperty("sun.arch.data.model");
        if (model != null) {
            return model.contains("64");
        }
        return System.getProperty("os.arch", "").contains("64");
    }

    static OperatingSystem detect(String osName) {
        String s = osName.toLowerCase();
        if (s.startsWith("windows")) {
            return WINDOWS;
        }
        if (s.contains("linux")) {
            return LINUX;
        }
        if (s.contains("mac")) {
            return MAC;
        }
        return OTHER;
    }
}
