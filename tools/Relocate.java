/*
 * Copies a jar from args[0] to args[1] entry by entry, in stream order. Each .class entry is
 * rewritten with ASM so that every type name beginning with the shaded prefix loses its leading
 * org/jetbrains/kotlin/. Every other entry, including text resources that name shaded classes, is
 * copied byte for byte. Fewer than two arguments throws before any file is opened.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Copies the Kotlin Android Extensions compiler plugin jar (args: in, out). It is built for the
 * embeddable compiler, whose IntelliJ classes live under org.jetbrains.kotlin.com.intellij, while
 * kotlin-maven-plugin runs the plain compiler: references move to com.intellij.
 */
public class Relocate {
    public static void main(String[] args) throws IOException {
        String shaded = "org/jetbrains/kotlin/com/intellij/";
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // For example, org/jetbrains/kotlin/com/intellij/psi/PsiElement becomes
                // com/intellij/psi/PsiElement. Other names under org/jetbrains/kotlin/ keep their
                // package, because the test needs com/intellij/ right after it.
                return name.startsWith(shaded) ? name.substring("org/jetbrains/kotlin/".length()) : name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Reads only up to the end of the current entry. Directory entries give an empty
                // array and are copied as empty.
                byte[] bytes = in.readAllBytes();
                if (entry.getName().endsWith(".class")) {
                    // Flag 0 computes no frames or max stack values. The remapper only renames, so
                    // the values read from the input class still hold.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
                    bytes = writer.toByteArray();
                }
                // A fresh entry carries only the name, so the input entry's time, comment and
                // extra fields are not copied.
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(bytes);
            }
        }
    }
}
