package oracle.pgx.common;

/** Stand-in for the server's charset setting: UTF-8. */
public final class PgxCharset {

    public static java.nio.charset.Charset getCharset() {
        return java.nio.charset.StandardCharsets.UTF_8;
    }
}
