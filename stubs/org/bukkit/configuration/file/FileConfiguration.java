// Stands in for the Bukkit API: a YAML file's settings under dotted paths over nested sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class FileConfiguration {
	private final File file;
	private Map<String, Object> root = new LinkedHashMap<>();

	/**
	 * Bukkit's FileConfiguration is abstract and filled by YamlConfiguration; this stub reads the
	 * YAML file itself when it is constructed.
	 */
	public FileConfiguration(File file) {
		this.file = file;
		if(!file.exists()) return;
		try(Reader in = Files.newBufferedReader(file.toPath())) {
			Map<String, Object> loaded = new Yaml().load(in);
			if(loaded != null) root = loaded;
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void save() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try(Writer out = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(root, out);
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Returns the configuration itself, whereas Bukkit returns a separate options object.
	 */
	public FileConfiguration options() { return this; }

	// No defaults are kept, so there is nothing to copy.
	public FileConfiguration copyDefaults(boolean value) { return this; }

	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for(int i = 0; i < keys.length - 1; i++) {
			if(!(section.get(keys[i]) instanceof Map)) {
				if(value == null) return;
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		if(value == null) section.remove(keys[keys.length - 1]);
		else section.put(keys[keys.length - 1], value);
	}

	private Object get(String path) {
		Object value = root;
		for(String key : path.split("\\.")) value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
		return value;
	}

	public boolean contains(String path) { return get(path) != null; }

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		Object value = get(path);
		if(value instanceof List) for(Object o : (List<Object>) value) list.add(String.valueOf(o));
		return list;
	}
}
