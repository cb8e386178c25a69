/*
 * Holds what a compilation produced: the loaded App subclass, the service name, the compiler
 * message, the class files, the id and the metadata path; only the class, message and id can be
 * read back.
 */
package oracle.pgx.compilers;

import java.io.File;
import java.nio.file.Path;
import java.util.Collection;

import oracle.pgx.runtime.App;

/** Result of compiling an algorithm. */
public class GmCompilation {

    /**
     * Null in a MalformedInputCompilation, as is every field except the message.
     */
    private final Class<? extends App> appClass;
    private final String serviceName;
    private final String message;
    private final Collection<File> classFiles;
    private final String id;
    private final Path metaDataFilePath;

    public GmCompilation(Class<? extends App> appClass, String serviceName, String message,
            Collection<File> classFiles, String id, Path metaDataFilePath) {
        this.appClass = appClass;
        this.serviceName = serviceName;
        this.message = message;
        this.classFiles = classFiles;
        this.id = id;
        this.metaDataFilePath = metaDataFilePath;
    }

    public Class<? extends App> getAppClass() {
        return appClass;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }
}
