package telvarix;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import telvarix.core.JavaFile;
import telvarix.example.Regenerate;

/**
 * The model that the tests share: the JDK's java.lang, java.util and java.io loaded once, as the
 * example loads them, and source files read into it as the example reads them.
 */
public class Models {

	private static boolean loaded;

	public static synchronized void jdk() throws IOException {
		if (!loaded)
			Regenerate.loadJdk("java.lang", "java.util", "java.io");
		loaded = true;
	}

	/**
	 * Writes the source to a file of that name and reads it into the model.
	 */
	public static JavaFile read(String name, String source) throws IOException {
		jdk();
		File file = new File(Files.createTempDirectory("telvarix").toFile(), name);
		Files.write(file.toPath(), source.getBytes());
		return Regenerate.read(file);
	}
}
