package oracle.gm.api;

/** Stand-in for the Green-Marl compiler API's options. */
public record CompilerOptions(boolean parallel, java.util.List<String> additionalFlags,
        java.nio.file.Path metaDataFilePath) {
}
