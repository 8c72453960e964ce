package telvarix.construct.source.creation;

import telvarix.core.JavaModel;
import telvarix.core.JavaName;
import telvarix.core.classdef.JavaPackage;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.dom.PackageDeclaration;

public class JavaPackageFactory {
	
	public static Logger logger = Logger.getLogger(JavaPackageFactory.class);

	/**
	 * create a {@link JavaPackage} from {@link PackageDeclaration}
	 * @param pd {@link PackageDeclaration} information from AST
	 * @return the existing or newly created {@link JavaPackage}
	 */
	public static JavaPackage create(PackageDeclaration pd) {
		JavaPackage pack = null;
		String name = pd.getName().getFullyQualifiedName();
		// A package is shared across compilation units. The first declaration creates and
		// registers it, and later ones get the same instance back.
		if (!JavaModel.getInstance().hasNameSpace(new JavaName(name))) {
			logger.warn("JavaPackageFactory:setPackageDeclaration: add package: " + name);
			pack = new JavaPackage(new JavaName(name));
			JavaModel.getInstance().add(pack);
		} else {
			pack = (JavaPackage) JavaModel.getInstance().getNameSpace(new JavaName(name));
		}
		return pack;
	}
}
