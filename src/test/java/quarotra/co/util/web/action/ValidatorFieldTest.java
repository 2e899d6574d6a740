/*
 * Tests ValidatorField, which splits a property path such as list[2].item.price into its first
 * name, an optional array index and the nested rest, and renders it back with or without the
 * index. It also covers parseTypeLastBracket, which moves a trailing index to the first name, and
 * escaping for JavaScript strings.
 */
package quarotra.co.util.web.action;

import static org.junit.Assert.*;

import org.junit.Test;

public class ValidatorFieldTest {

	@Test
	public void arrayAndNestedName() {
		ValidatorField vf = new ValidatorField("list[2].item.price");
		assertEquals("list", vf.getName());
		assertTrue(vf.isArray());
		// indexString shows the index plus one: index 2 gives "3"; without an index it is empty.
		assertEquals("3", vf.indexString());
		assertTrue(vf.isNested());
		// fieldString drops the index, fieldArrayString keeps it.
		assertEquals("list.item.price", vf.fieldString());
		assertEquals("list[2].item.price", vf.fieldArrayString());
		assertEquals("price", vf.lastName());
		assertEquals("item.price", vf.getNestedField().getOriginal());
	}

	@Test
	public void plainAndMalformedNames() {
		ValidatorField plain = new ValidatorField("name");
		assertFalse(plain.isArray());
		assertFalse(plain.isNested());
		assertEquals("", plain.indexString());
		assertEquals("name", plain.fieldArrayString());
		assertEquals("name", plain.lastName());

		// A negative index is not parsed, so the whole text stays the name.
		ValidatorField negative = new ValidatorField("a[-1]");
		assertEquals("a[-1]", negative.getName());
		assertFalse(negative.isArray());

		ValidatorField none = new ValidatorField(null);
		assertNull(none.fieldString());
		assertNull(none.fieldArrayString());
	}

	@Test
	public void parseTypeLastBracketMovesIndexToParent() {
		ValidatorField vf = ValidatorField.parseTypeLastBracket("prop.field[3]");
		// The index after the last name moves to the first, so prop.field[3] becomes
		// prop[3].field, while getOriginal keeps the input.
		assertEquals("prop[3].field", vf.fieldArrayString());
		assertEquals("prop.field[3]", vf.getOriginal());
		assertEquals("4", vf.indexString());
		// With three names, a.b.c[1] comes back unchanged.
		assertEquals("a.b.c[1]", ValidatorField.parseTypeLastBracket("a.b.c[1]").fieldArrayString());
		assertNull(ValidatorField.parseTypeLastBracket(null).fieldString());
	}

	@Test
	public void toJavaScriptStringEscapes() {
		// Backslash and double quote each get a backslash in front; null gives the empty string.
		assertEquals("a\\\\b\\\"c", ValidatorField.toJavaScriptString("a\\b\"c"));
		assertEquals("", ValidatorField.toJavaScriptString(null));
	}
}
