/*
 * Tests Main, the javah entry point, by calling it with the flags -jni, -stubs and -trace on
 * JavaHTest and Snake, then searching the header or stub text it wrote for expected C
 * declarations. Each call goes through run, which first deletes any earlier output so every
 * existence check and read sees only the current run's files. run also swaps System.err for a
 * buffer, so the error tests can match printed messages.
 */
package sun.tools.javah;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/*
 * Runs javah as its main method does, in surefire's working folder
 * under target/, and reads back the files it wrote.
 */
class MainTest {

    static final String TEST = "sun.tools.javah.JavaHTest";
    /**
     * TEST with dots turned into underscores; it names both output files and the C symbols, e.g.
     * sun_tools_javah_JavaHTest.h.
     */
    static final String MANGLED = "sun_tools_javah_JavaHTest";

    // Runs Main on args and returns what it printed to stderr.
    String run(String... args) {
	new File(MANGLED + ".h").delete();
	new File(MANGLED + ".c").delete();
	new File("sun_tools_javah_Snake.h").delete();
	new File("sun_tools_javah_Snake.c").delete();

	PrintStream err = System.err;
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	System.setErr(new PrintStream(buf, true));
	try {
	    Main.main(args);
	}
	finally {
	    // Restored in finally so a throwing main cannot leave later tests writing into the buffer.
	    System.setErr(err);
	}
	return buf.toString();
    }

    String read(String fileName) throws Exception {
	return Files.readString(Path.of(fileName));
    }

    @Test
    void defaultHeader() throws Exception {
	run(TEST);
	String h = read(MANGLED + ".h");

	assertTrue(h.contains("#include <native.h>"));
	// The default header maps a Java short field to C long and keeps the Java type in a comment.
	assertTrue(h.contains("/* short */ long fCat;"));
	assertTrue(h.contains("extern long " + MANGLED + "_Squeak(struct H" + MANGLED
			      + " *,long,HArrayOfFloat *);"));

	run("sun.tools.javah.Snake");
	assertTrue(read("sun_tools_javah_Snake.h").contains(
	    "extern void sun_tools_javah_Snake_Hiss(struct Hsun_tools_javah_Snake *,HArrayOfByte *);"));
    }

    @Test
    void jniHeader() throws Exception {
	run("-jni", TEST);
	String h = read(MANGLED + ".h");

	assertTrue(h.contains("JNIEXPORT jint JNICALL Java_" + MANGLED + "_Squeak__I_3F\n"));
	assertTrue(h.contains("Java_" + MANGLED
			      + "_Squeak__Ljava_lang_Boolean_2Ljava_lang_Integer_2\n"));
	assertTrue(h.contains("JNIEXPORT jlong JNICALL Java_" + MANGLED + "_Oink\n"));
	assertTrue(h.contains("  (JNIEnv *, jobject, jint, jfloatArray);"));
	assertTrue(h.contains("  (JNIEnv *, jobject, jobjectArray);"));

	run("-jni", "sun.tools.javah.Snake");
	// A static method receives jclass where the instance methods above receive jobject.
	assertTrue(read("sun_tools_javah_Snake.h").contains(
	    "  (JNIEnv *, jclass, jbyteArray);"));
    }

    @Test
    void stubs() throws Exception {
	run("-stubs", TEST);
	String c = read(MANGLED + ".c");

	assertTrue(c.contains("#include <StubPreamble.h>"));
	assertTrue(c.contains("stack_item *Java_" + MANGLED
			      + "_Squeak_stub(stack_item *_P_, struct execenv *_EE_) {"));
	// Each argument takes one stack slot; _P_[0].p is the object handle and the int result
	// overwrites slot 0.
	assertTrue(c.contains("_P_[0].i = " + MANGLED + "_Squeak(_P_[0].p,_P_[1].i,_P_[2].p);"));
	assertTrue(c.contains(MANGLED + "_Squeak(_P_[0].p,*(double *)(_P_ + 1));"));
	// A long result fills two slots, so the stub returns _P_ + 2, while void Bark returns _P_
	// unchanged.
	assertTrue(c.contains("*(int64_t *)(_P_ + 0) = " + MANGLED
			      + "_Oink(_P_[0].p);\n\treturn _P_ + 2;"));
	assertTrue(c.contains(MANGLED + "_Bark(_P_[0].p,_P_[1].p);\n\treturn _P_;"));
	assertFalse(c.contains("fprintf"));

	run("-stubs", "sun.tools.javah.Snake");
	// A static method has no object, so NULL is passed first.
	assertTrue(read("sun_tools_javah_Snake.c").contains(
	    "sun_tools_javah_Snake_Hiss(NULL,_P_[0].p);"));
    }

    @Test
    void stubsWithTrace() throws Exception {
	run("-stubs", "-trace", TEST);

	assertTrue(read(MANGLED + ".c").contains(
	    "\tfprintf(stderr, \"" + MANGLED + ".Squeak(I[F)I\\n\");"));
    }

    @Test
    void errors() {
	assertTrue(run("-jni", "-stubs", TEST).contains(
	    "Error: The JNI does not need stub files."));
	// Conflicting flags must fail before any file is written.
	assertFalse(new File(MANGLED + ".h").exists() || new File(MANGLED + ".c").exists());

	assertTrue(run("-trace", TEST).contains(
	    "Error: Only stub files support tracing."));
	assertFalse(new File(MANGLED + ".h").exists());

	assertTrue(run("no.such.Klass").contains(
	    "Error: class no.such.Klass not found."));

	// Only the methods every class inherits from Object are native.
	new File("sun_tools_javah_Main.h").delete();
	run("sun.tools.javah.Main");
	assertFalse(new File("sun_tools_javah_Main.h").exists());
	run("-jni", "sun.tools.javah.Main");
	assertFalse(new File("sun_tools_javah_Main.h").exists());
    }
}

// A static native method that takes an array of bytes.
class Snake {
    static native void Hiss(byte b[]);
}
