/** Stand-in for Java 8's system class loader, a URLClassLoader. */
public class SystemClassLoader extends java.net.URLClassLoader {

    public SystemClassLoader(ClassLoader parent) {
        super(new java.net.URL[0], parent);
    }
}
