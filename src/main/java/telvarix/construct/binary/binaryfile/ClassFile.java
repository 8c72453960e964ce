package telvarix.construct.binary.binaryfile;

/**
 * One class file: the package name and the binary class name, such as "java.util" and
 * "Map$Entry".
 */
public class ClassFile {

	private final String packageName;

	private final String className;

	public ClassFile(String packageName, String className) {
		this.packageName = packageName;
		this.className = className;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getClassName() {
		return className;
	}

	public boolean hasPackageName() {
		return packageName != null && packageName.length() > 0;
	}

	@Override
	public String toString() {
		return hasPackageName() ? packageName + "." + className : className;
	}
}
