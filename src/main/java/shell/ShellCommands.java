package shell;

/**
 * The shell commands the scanners run. Each prints one absolute path per line. Callers write
 * their folders (and helper programs) into the marked slots of these shared arrays before a run.
 */
public class ShellCommands {

    /** APK files: [1] root, [3] a folder left out. */
    public static String[] findApkCommand = {"find", "", "-path", "", "-prune", "-o",
            "-type", "f", "-iname", "*.apk", "-print"};

    /** Files over 1 MiB, counted in 512-byte blocks for old finds: [1] root, [3] a folder left out. */
    public static String[] findLargeFilesCommand = {"find", "", "-path", "", "-prune", "-o",
            "-type", "f", "-size", "+2048", "-print"};

    /** Files over a size: [1] root, [3] a folder left out, [9] the size ("+1M"). */
    public static String[] findBySizeCommand = {"find", "", "-path", "", "-prune", "-o",
            "-type", "f", "-size", "+1M", "-print"};

    /** Every file under [1]. */
    public static String[] findEverythingCommand = {"find", "", "-type", "f"};

    /** Every file under [1]. */
    public static String[] listAllCommand = {"find", "", "-type", "f"};

    /** Every file under [2], following links. */
    public static String[] allFilesCommand = {"find", "-L", "", "-type", "f"};

    /** Files under [2] changed in the last 30 days, following links. */
    public static String[] recentFilesCommand = {"find", "-L", "", "-type", "f", "-mtime", "-30"};

    /** AMR voice files under [1]. */
    public static String[] findAmrCommand = {"find", "", "-type", "f", "-iname", "*.amr"};

    /** MP4 videos under [1]. */
    public static String[] findMp4Command = {"find", "", "-type", "f", "-iname", "*.mp4"};

    /** Documents under [1]. */
    public static String[] findDocumentsCommand = {"find", "", "-type", "f", "(",
            "-iname", "*.txt", "-o", "-iname", "*.pdf", "-o", "-iname", "*.doc", "-o", "-iname", "*.docx",
            "-o", "-iname", "*.xls", "-o", "-iname", "*.xlsx", "-o", "-iname", "*.ppt", "-o", "-iname", "*.pptx",
            ")"};

    /** A helper program [0] run recursively over the folder [2]. */
    public static String[] cmdRecursiveCommand = {"", "-r", ""};

    /** A helper program [0] from the input file [1] to the output file [2]. */
    public static String[] cmdPathCommand = {"", "", ""};
}
