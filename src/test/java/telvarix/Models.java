package telvarix;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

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
	 * Writes each source to a file of the name before it, in one folder, and reads them into the
	 * model together.
	 */
	public static List<JavaFile> read(String... namesAndSources) throws IOException {
		jdk();
		File folder = Files.createTempDirectory("telvarix").toFile();
		File[] files = new File[namesAndSources.length / 2];
		for (int i = 0; i < files.length; i++) {
			files[i] = new File(folder, namesAndSources[2 * i]);
			Files.write(files[i].toPath(), namesAndSources[2 * i + 1].getBytes());
		}
		return Regenerate.read(files);
	}
}
