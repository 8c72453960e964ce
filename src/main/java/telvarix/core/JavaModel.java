package telvarix.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import telvarix.core.classdef.JavaArrayType;
import telvarix.core.classdef.JavaType;
import telvarix.core.classdef.primitivetypes.PrimitiveTypeFactory;

import moon.core.Name;
import moon.core.classdef.ClassDef;
import moon.core.classdef.NameSpace;
import moon.core.classdef.Type;

/**
 * The registry of the Java model: name spaces, types and class definitions by unique name, and
 * the files read. The first element registered under a name is the one kept.
 */
public class JavaModel {

	private static JavaModel instance;

	private final Map<String, NameSpace> nameSpaces = new LinkedHashMap<String, NameSpace>();

	private final Map<String, Type> types = new LinkedHashMap<String, Type>();

	private final Map<String, ClassDef> classDefs = new LinkedHashMap<String, ClassDef>();

	private final List<JavaFile> files = new ArrayList<JavaFile>();

	private JavaModel() {
		for (String name : PrimitiveTypeFactory.NAMES)
			add(PrimitiveTypeFactory.create(name));
	}

	public static synchronized JavaModel getInstance() {
		if (instance == null)
			instance = new JavaModel();
		return instance;
	}

	public void add(NameSpace nameSpace) {
		nameSpaces.putIfAbsent(nameSpace.getUniqueName().toString(), nameSpace);
	}

	public void add(Type type) {
		if (type != null)
			types.putIfAbsent(type.getUniqueName().toString(), type);
	}

	public void add(ClassDef classDef) {
		classDefs.putIfAbsent(classDef.getUniqueName().toString(), classDef);
	}

	public void add(JavaFile file) {
		files.add(file);
	}

	public boolean hasNameSpace(Name name) {
		return nameSpaces.containsKey(name.toString());
	}

	public NameSpace getNameSpace(Name name) {
		return nameSpaces.get(name.toString());
	}

	/**
	 * An array name such as "java.lang.String[][]" not yet registered gives a new array type of
	 * its element type, registered from then on.
	 */
	public Type getType(Name name) {
		String text = name.toString();
		Type type = types.get(text);
		if (type == null && text.endsWith("[]")) {
			int dimension = (text.length() - text.indexOf("[]")) / 2;
			Type element = types.get(text.substring(0, text.indexOf("[]")));
			if (element instanceof JavaType) {
				type = new JavaArrayType((JavaType) element, dimension);
				add(type);
			}
		}
		return type;
	}

	public ClassDef getClassDef(Name name) {
		return classDefs.get(name.toString());
	}

	public ClassDef getClassDefByName(Name name) {
		return getClassDef(name);
	}

	public List<ClassDef> getClassDef() {
		return new ArrayList<ClassDef>(classDefs.values());
	}

	public List<JavaFile> getFiles() {
		return files;
	}
}
