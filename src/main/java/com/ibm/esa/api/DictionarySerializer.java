package com.ibm.esa.api;

import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;
import com.ibm.esa.utils.SimpleDictionary;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * DictionarySerializer is a utility class to serialize and deserialize
 * Dictionaries to and from XML database entries.
 *  
 */
public class DictionarySerializer {

	private static final String CLASS = "class";

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89\n\n(C) Copyright IBM Corp. 2006. All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	private static final String DECLARING_CLASS = "declaringClass";

	private static final String DICTIONARY = "dictionary";

	private static final String ELEMENT = "element";

	private static final String FIELD = "field";

	private static final String ID = "id";

	private static final String KEY = "key";

	private static final String LENGTH = "length";

	private static final String NAME = "name";

	private static final String NULL = "null";

	private static final String OBJECT = "object";

	private static final String REFERENCE = "reference";

	private static final String VALUE = "value";

	// The classes a dictionary may hold, alone or as the component type of an array.
	private static final List ALLOWED_CLASSES = Arrays.asList(new Class[] { String.class, Boolean.class, Byte.class, Character.class,
			Double.class, Float.class, Integer.class, Long.class, Short.class, Date.class, FileManager.class });
	
	private static Log cvLog = LogFactory.getLog(DictionarySerializer.class);

	/**
	 * Parses the XML document from the specified input stream and
	 * deserializes it to a Dictionary.
	 * 
	 * @param inputStream router database as an input stream
	 * 
	 * @return Dictionary
	 */
	public static Dictionary read(InputStream inputStream) {
		Dictionary dictionary = null;
		try {
			// Parse the text stream and create the document.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Reject document type declarations to prevent external entity resolution.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(inputStream);

			// Create the dictionary from the document.
			DictionarySerializer serializer = new DictionarySerializer();
			serializer.setDocument(document);
			dictionary = serializer.getDictionary();
		} catch (Exception ex) {
			cvLog.debug("read() exception", ex);
		}
		return dictionary;
	}

	/**
	 * Serializes the Dictionary specified to the output stream specified. The
	 * Dictionary is serialized as an XML document.
	 * 
	 * @param dictionary Dictionary to be serialized 
	 * @param outputStream Output stream to be written to
	 * 
	 * @throws IllegalStateException if the Dictionary cannot be serialized or written
	 */
	public static void write(Dictionary dictionary, OutputStream outputStream) {
		try {
			// Create the document.
			DictionarySerializer serializer = new DictionarySerializer();
			serializer.setDictionary(dictionary);
			Document document = serializer.getDocument();

			// Transform the document and write it to the output stream.
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(outputStream);
			transformer.transform(source, result);
		} catch (Exception ex) {
			cvLog.debug("write() exception", ex);
			throw new IllegalStateException("write() exception", ex);
		}
	}

	/**
	 * Assigns the values to the fields of the objects in the specified
	 * hashtable.
	 * 
	 * @param table
	 * @param elementList
	 * 
	 * @throws Exception
	 */
	private void assignFieldValues(Map table, NodeList elementList) throws Exception {

		// Iterate through the elements in the list.
		for (int i = 0; i < elementList.getLength(); i++) {

			// Get the object and field list from the element.
			Element element = (Element) elementList.item(i);
			Object instance = table.get(element.getAttribute(ID));
			NodeList fieldElements = element.getChildNodes();

			// Iterate through the fields node list for non-arrays.
			if (instance != null) {

				// Verify object is not an array.
				Class instanceClass = instance.getClass();
				if (instanceClass.isArray() == false) {
					for (int j = 0; j < fieldElements.getLength(); j++) {

						// Get the field from the element.
						Element fieldElement = (Element) fieldElements.item(j);
						String declaringClassName = fieldElement.getAttribute(DECLARING_CLASS);
						Class declaringClass = loadClass(declaringClassName);
						String fieldName = fieldElement.getAttribute(NAME);
						Field field = declaringClass.getDeclaredField(fieldName);
						if (Modifier.isPublic(field.getModifiers()) == false)
							field.setAccessible(true);

						// Assign the value to the field.
						Element valueElement = (Element) fieldElement.getChildNodes().item(0);
						try {
							field.set(instance, getValue(valueElement, field.getType(), table));
						} catch (Exception ex) {
							cvLog.debug("assignFieldValues() exception", ex);
						}
					}
				}

				// Handle arrays.
				else {
					Class comptype = instance.getClass().getComponentType();
					for (int j = 0; j < fieldElements.getLength(); j++) {
						Element fieldElement = (Element) fieldElements.item(j);
						Array.set(instance, j, getValue(fieldElement, comptype, table));
					}
				}
			}
		}
	}

	/**
	 * Creates the Dictionary from the document.
	 * 
	 * @throws Exception
	 */
	private void createDictionary() throws Exception {

		// Create the dictionary.
		ivDictionary = new SimpleDictionary();

		// Get the element list.
		Element rootElement = ivDocument.getDocumentElement();
		if (rootElement.getTagName().equals(DICTIONARY)) {
			NodeList list = rootElement.getElementsByTagName(ELEMENT);

			// Iterate through the elements in the list.
			int length = list.getLength();
			for (int i = 0; i < length; i++) {

				// Get the key-value pair from the element.
				Element element = (Element) list.item(i);
				// The entry's value element follows the value elements nested in a general object key.
				Element keyElement = (Element) element.getElementsByTagName(KEY).item(0);
				Element valueElement = (Element) element.getElementsByTagName(VALUE).item(keyElement.getElementsByTagName(VALUE).getLength());

				// Put the entry in the dictionary.
				ivDictionary.put(createObject(keyElement), createObject(valueElement));
			}
		}
	}

	/**
	 * Creates the Document from the Dictionary.
	 * 
	 * @throws Exception
	 */
	private void createDocument() throws Exception {

		// Create the document.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		ivDocument = builder.newDocument();
		Element root = ivDocument.createElement(DICTIONARY);
		ivDocument.appendChild(root);

		// Iterate through the entries of the Dictionary.
		Enumeration keys = ivDictionary.keys();
		while (keys.hasMoreElements()) {

			// Create an element for the key-value pair.
			Element elementElement = ivDocument.createElement(ELEMENT);
			root.appendChild(elementElement);

			// Get the key-value pair from the hashtable.
			Object key = keys.nextElement();
			Object value = ivDictionary.get(key);

			// Append the key value pair to the document.
			elementElement.appendChild(createElement(KEY, key));
			elementElement.appendChild(createElement(VALUE, value));
		}
	}

	/**
	 * Creates the element for the key-value pair.
	 * 
	 * @param elementTagName
	 * @param object
	 * 
	 * @return Element
	 * 
	 * @throws Exception
	 */
	private Element createElement(String elementTagName, Object object) throws Exception {
		Element objectElement = ivDocument.createElement(elementTagName);
		if (object != null) {
			Class objectClass = object.getClass();
			objectElement.setAttribute(CLASS, objectClass.getName());

			// Check for well-known types.
			if ((objectClass == String.class) || (objectClass == Boolean.class) || (objectClass == Byte.class) || (objectClass == Character.class)
					|| (objectClass == Double.class) || (objectClass == Float.class) || (objectClass == Integer.class) || (objectClass == Long.class)
					|| (objectClass == Short.class)) {
				objectElement.appendChild(ivDocument.createTextNode(object.toString()));
			}

			// Handle byte array.
			else if (objectClass == byte[].class) {
				objectElement.appendChild(ivDocument.createTextNode(new String(Base64.encodeBase64((byte[]) object))));
			}

			// Handle File.
			else if (objectClass == FileManager.class) {
				objectElement.appendChild(ivDocument.createTextNode(((FileManager) object).getId()));
			}

			// Handle Date.
			else if (objectClass == Date.class) {
				objectElement.appendChild(ivDocument.createTextNode(new Long(((Date) object).getTime()).toString()));
			}

			// Handle general object.
			else {
				serializeObject(object, objectElement, new IdentityHashMap());
			}
		}
		return objectElement;
	}

	/**
	 * Creates object instances for all element objects.
	 * 
	 * @param table
	 * @param nodeList
	 * 
	 * @throws Exception
	 */
	private void createInstances(Map table, NodeList nodeList) throws Exception {

		// Create instances for all objects specified in the node list.
		int length = nodeList.getLength();
		for (int i = 0; i < length; i++) {
			Object object = null;

			// Get the class name from the element.
			Element element = (Element) nodeList.item(i);
			Class objectClass = loadClass(element.getAttribute(CLASS));

			// Handle non-array.
			if (objectClass.isArray() == false) {
				try {
					Constructor c = objectClass.getDeclaredConstructor(null);
					if (Modifier.isPublic(c.getModifiers()) == false)
						c.setAccessible(true);
					object = c.newInstance(null);
				}

				// Detect wrappers for primitive value objects in XML DB.
				// Such a wrapper has a value as its first child element.
				catch (Exception ex) {
					NodeList children = element.getChildNodes();
					Element childElement = (Element) children.item(0);
					NodeList grandChildren = childElement.getChildNodes();
					Element grandChildElement = (Element) grandChildren.item(0);
					if (grandChildElement.getTagName().equals(VALUE)) {
						try {
							Method initMeth = objectClass.getMethod("fromValue", new Class[] { String.class });
							object = initMeth.invoke(null, new Object[] { grandChildElement.getTextContent() });
						} catch (Exception ex2) {
							Constructor newC = objectClass.getConstructor(new Class[] { String.class });
							object = newC.newInstance(new Object[] { grandChildElement.getTextContent() });
						}
					} else {
						// Otherwise the value is held by the object referenced from the fourth child.
						childElement = (Element) children.item(3);
						grandChildren = childElement.getChildNodes();
						grandChildElement = (Element) grandChildren.item(0);
						String refToValueObj = grandChildElement.getTextContent();
						Element valueObjElt = (Element) nodeList.item(Integer.parseInt(refToValueObj));
						NodeList childrenOfValueObjElt = valueObjElt.getChildNodes();
						Element childOfValueObjElt = (Element) childrenOfValueObjElt.item(0);
						Constructor newC = objectClass.getConstructor(new Class[] { String.class });
						object = newC.newInstance(new Object[] { childOfValueObjElt.getTextContent() });
					}
				}
			}

			// Handle array.
			else {
				object = Array.newInstance(objectClass.getComponentType(), Integer.parseInt(element.getAttribute(LENGTH)));
			}

			// Put the instance in the map.
			table.put(element.getAttribute(ID), object);
		}
	}

	/**
	 * Creates the object for the specified element.
	 * 
	 * @param element
	 * 
	 * @return Object
	 * 
	 * @throws Exception
	 */
	private Object createObject(Element element) throws Exception {

		// Handle null elements.
		if (element == null)
			return null;

		// Get the class from the element.
		Class objectClass = loadClass(element.getAttribute(CLASS));

		// Check for well-known types.
		if (objectClass == String.class) {
			return element.getTextContent();
		} else if (objectClass == Boolean.class) {
			return new Boolean(element.getTextContent());
		} else if (objectClass == Byte.class) {
			return new Byte(element.getTextContent());
		} else if (objectClass == Character.class) {
			return new Character(element.getTextContent().charAt(0));
		} else if (objectClass == Double.class) {
			return new Double(element.getTextContent());
		} else if (objectClass == Float.class) {
			return new Float(element.getTextContent());
		} else if (objectClass == Integer.class) {
			return new Integer(element.getTextContent());
		} else if (objectClass == Long.class) {
			return new Long(element.getTextContent());
		} else if (objectClass == Short.class) {
			return new Short(element.getTextContent());
		}

		// Handle byte array.
		else if (objectClass == byte[].class) {
			return Base64.decodeBase64(element.getTextContent().getBytes());
		}

		// Handle File.
		else if (objectClass == FileManager.class) {
			FileManager file = new FileManager();
			file.setId(element.getTextContent());
			return file;
		}

		// Handle Date.
		else if (objectClass == Date.class) {
			return new Date(Long.parseLong(element.getTextContent()));
		}

		// Handle generic object.
		else {
			NodeList children = element.getChildNodes();
			if (children.getLength() == 0) {
				return null;
			} else {
				Map table = new HashMap();
				createInstances(table, children);
				assignFieldValues(table, children);
				return table.get("0");
			}
		}
	}

	/**
	 * Returns the class of the specified name, without initializing it, if a
	 * dictionary may hold it.
	 * 
	 * @param name
	 * 
	 * @return Class
	 * 
	 * @throws ClassNotFoundException if the class is missing or not allowed
	 */
	private static Class loadClass(String name) throws ClassNotFoundException {
		Class objectClass = Class.forName(name, false, DictionarySerializer.class.getClassLoader());
		Class componentClass = objectClass;
		while (componentClass.isArray())
			componentClass = componentClass.getComponentType();
		if (componentClass.isPrimitive() || ALLOWED_CLASSES.contains(componentClass))
			return objectClass;
		throw new ClassNotFoundException(name + " is not allowed in a dictionary");
	}

	/**
	 * Returns the dictionary.
	 * 
	 * @return Dictionary
	 */
	private Dictionary getDictionary() {
		return ivDictionary;
	}

	/**
	 * Returns the Document.
	 * 
	 * @return Document
	 */
	private Document getDocument() {
		return ivDocument;
	}

	/**
	 * Returns the instance variables for the class and object specified.
	 * 
	 * @param objectClass the Class of the object
	 * @param object the Object whose fields are to be returned
	 * 
	 * @return Field[]
	 * 
	 * @throws Exception
	 */
	private Field[] getInstanceVariables(Class objectClass, Object object) throws Exception {
		List fieldList = new LinkedList();

		// Include the specified class and all its superclasses.
		while (objectClass != null) {

			// Iterate through all fields of the class.
			Field[] fields = objectClass.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				fields[i].setAccessible(true);

				// Ignore static fields, history fields, and null fields.
				if (Modifier.isStatic(fields[i].getModifiers()) == false && fields[i].getName().endsWith("hashHistory") == false
						&& fields[i].getName().endsWith("history") == false && fields[i].get(object) != null) {
					fieldList.add(fields[i]);
				}
			}

			// Move to the superclass.
			objectClass = objectClass.getSuperclass();
		}

		// Transfer the fields to an array.
		Field[] results = new Field[fieldList.size()];
		fieldList.toArray(results);

		return results;
	}

	/**
	 * Returns the object value for the specified element value.
	 * 
	 * @param element
	 * @param fieldClass
	 * @param table
	 * 
	 * @return Object
	 * 
	 * @throws Exception
	 */
	private Object getValue(Element element, Class fieldClass, Map table) throws Exception {
		String valueType = element.getTagName();

		// Check for null value.
		if (valueType.equals(NULL)) {
			return null;
		}

		// Check for reference value.
		else if (valueType.equals(REFERENCE)) {
			return table.get(element.getTextContent());
		}

		// Check for primitive value.
		else if (fieldClass.equals(Boolean.TYPE)) {
			return Boolean.valueOf(element.getTextContent());
		} else if (fieldClass.equals(Byte.TYPE)) {
			return Byte.valueOf(element.getTextContent());
		} else if (fieldClass.equals(Short.TYPE)) {
			return Short.valueOf(element.getTextContent());
		} else if (fieldClass.equals(Integer.TYPE)) {
			return Integer.valueOf(element.getTextContent());
		} else if (fieldClass.equals(Long.TYPE)) {
			return Long.valueOf(element.getTextContent());
		} else if (fieldClass.equals(Float.TYPE)) {
			return Float.valueOf(element.getTextContent());
		} else if (fieldClass.equals(Double.TYPE)) {
			return Double.valueOf(element.getTextContent());
		} else if (fieldClass.equals(Character.TYPE)) {
			return new Character(element.getTextContent().charAt(0));
		} else if (fieldClass.equals(String.class)) {
			return new String(element.getTextContent());
		} else {
			return element.getTextContent();
		}
	}

	/**
	 * Serializes the specified object.
	 * 
	 * @param object the Object to be serialized
	 * @param element the Element to be added to the document
	 * @param table the table used to map objects to unique strings
	 * 
	 * @throws Exception
	 */
	private void serializeObject(Object object, Element element, IdentityHashMap table) throws Exception {

		// Prepare the hashtable to handle recursive data structures.
		String id = Integer.toString(table.size());
		table.put(object, id);

		// Get the class of this object.
		Class objectClass = object.getClass();

		// Append this object to the document.
		Element objectElement = ivDocument.createElement(OBJECT);
		objectElement.setAttribute(CLASS, objectClass.getName());
		objectElement.setAttribute(ID, id);
		element.appendChild(objectElement);

		// The following code is NOT executed for arrays.
		if (objectClass.isArray() == false) {

			// Iterate through all fields of the class, superclass, etc.
			Field[] fields = getInstanceVariables(objectClass, object);
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				if (Modifier.isPublic(field.getModifiers()) == false)
					field.setAccessible(true);

				// Append this field to the document.
				Element fieldElement = ivDocument.createElement(FIELD);
				fieldElement.setAttribute(NAME, field.getName());
				fieldElement.setAttribute(DECLARING_CLASS, field.getDeclaringClass().getName());
				objectElement.appendChild(fieldElement);

				// Ignore transient values.
				Object fieldValue = field.get(object);
				if (Modifier.isTransient(field.getModifiers()) == true)
					fieldValue = null;

				// Append this value to the document.
				serializeVariable(fieldElement, fieldValue, field.getType(), element, table);
			}
		}

		// The following code is NOT executed for non-arrays.
		else {

			// Get the component type of this array.
			Class componentClass = objectClass.getComponentType();

			// Append all array values to the document.
			int length = Array.getLength(object);
			objectElement.setAttribute(LENGTH, Integer.toString(length));
			for (int i = 0; i < length; i++) {
				serializeVariable(objectElement, Array.get(object, i), componentClass, element, table);
			}
		}
	}

	/**
	 * Serializes the specified variable.
	 * 
	 * @param element the Element to be added to the xml document
	 * @param value is the value of the variable
	 * @param valueClass is the class of the variable
	 * @param objectElement is the element of the object that contains the variable
	 * @param table is the table used to map objects to unique strings
	 * 
	 * @throws Exception
	 */
	private void serializeVariable(Element element, Object value, Class valueClass, Element objectElement, IdentityHashMap table) throws Exception {

		// Handle null variable.
		if (value == null) {
			element.appendChild(ivDocument.createElement(NULL));
		}

		// Handle String variable.
		else if (valueClass == String.class) {
			Element valueElement = ivDocument.createElement(VALUE);
			valueElement.appendChild(ivDocument.createTextNode(value.toString()));
			element.appendChild(valueElement);
		}

		// Handle object - serialize by reference.
		else if (!valueClass.isPrimitive()) {
			Element referenceElement = ivDocument.createElement(REFERENCE);
			if (table.containsKey(value) == true) {
				referenceElement.appendChild(ivDocument.createTextNode(table.get(value).toString()));
			} else {
				referenceElement.appendChild(ivDocument.createTextNode(Integer.toString(table.size())));
				serializeObject(value, objectElement, table);
			}
			element.appendChild(referenceElement);
		}

		// Handle primitive value - serialize in-place.
		else {
			Element valueElement = ivDocument.createElement(VALUE);
			valueElement.appendChild(ivDocument.createTextNode(value.toString()));
			element.appendChild(valueElement);
		}
	}

	/**
	 * Sets the dictionary.
	 * 
	 * @param dictionary
	 * 
	 * @exception Exception
	 */
	private void setDictionary(Dictionary dictionary) throws Exception {
		ivDictionary = dictionary;
		createDocument();
	}

	/**
	 * Sets the document.
	 * 
	 * @param document
	 * 
	 * @exception Exception
	 */
	private void setDocument(Document document) throws Exception {
		ivDocument = document;
		createDictionary();
	}

	/**
	 * Returns the copyright.
	 * 
	 * @return String
	 */
	String getCopyright() {
		return COPYRIGHT;
	}

	// The Document
	private Document ivDocument = null;

	// The dictionary
	private Dictionary ivDictionary = null;

}
