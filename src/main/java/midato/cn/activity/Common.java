package midato.cn.activity;

/**
 * The glyph server: its base address, also the host of the glyph images, and its requests.
 */
public class Common {
    /**
     * Relative paths from the server, such as glyph images, are resolved against this base by
     * photoshows.address.
     */
    public static final String appser = "http://dict.example/";
    /** Number of glyphs of one character in one script: gjz, fenlei. */
    public static final String GetTongJi = "xzqy3/tongji.php";
    /** Glyph rows; types, page (row offset) and pageend (rows) follow in the query. */
    public static final String GetShowData = "xzqy3/showdata.php?";
    /** A "good" vote; the glyph id follows. */
    public static final String GetZan = "xzqy3/zan.php?id=";
    /** A "bad" vote; the glyph id follows. */
    public static final String GetBian = "xzqy3/bian.php?id=";
}
