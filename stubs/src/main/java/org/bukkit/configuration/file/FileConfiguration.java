package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's FileConfiguration: top-level keys kept in YAML, with defaults. */
public class FileConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();

	/** Reads file where it exists, and defaults where given. */
	public FileConfiguration(File file, URL defaults) throws IOException {
		if (file.isFile()) read(Files.newInputStream(file.toPath()), values);
		if (defaults != null) read(defaults.openStream(), this.defaults);
	}

	private static void read(InputStream in, Map<String, Object> into) throws IOException {
		try (in) {
			Map<String, Object> yaml = new Yaml().load(in);
			if (yaml != null) into.putAll(yaml);
		}
	}

	private Object get(String path) {
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public double getDouble(String path) {
		return get(path) instanceof Number number ? number.doubleValue() : 0;
	}

	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean bool && bool;
	}

	public void set(String path, Object value) {
		// A null value is kept here and saved as null, whereas Bukkit removes the key; dotted
		// paths are not split into sections either.
		values.put(path, value);
	}

	/** Writes the values that were loaded or set, not the defaults. */
	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), new Yaml(options).dump(values));
	}
}
