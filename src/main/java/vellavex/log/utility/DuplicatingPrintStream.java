/*
 * Sends every write to two PrintStreams, always calling out2 before out1 for each operation, so a
 * failing second target (for example a full disk file) is written before the first one. Each
 * overridden print, println, format, printf, append and write passes the same arguments to both
 * targets. The fluent methods return this stream rather than either target. The base PrintStream
 * is built over out1, so its closed flag and any inherited method not overridden here act on out1
 * alone.
 */
package vellavex.log.utility;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Locale;

/** Allows you to use a PrintStream that duplicates all outputs on two 
 *  PrintStreams.
 **/
public class DuplicatingPrintStream extends PrintStream {
    /**
     * Also the stream the superclass wraps; it is always written after _out2.
     */
    private PrintStream _out1;
    /**
     * Receives every call first.
     */
    private PrintStream _out2;

    /** @param out1 The first PrintStream.
     *  @param out2 The second PrintStream. All outputs are first being written
     *         to <code>out2</code>! This way it's, for example, possible to
     *         split the output between a screen and a file. If output was first
     *         written to the screen and an error was printed, due to a full
     *         disk, <code>out1</code> would contain output that's not contained
     *         in out2!
     *  @param autoFlush Just like "new PrintStream(<Any Stream>, boolean autoflush)"
     **/
    public DuplicatingPrintStream(final PrintStream out1, final PrintStream out2,
            final boolean autoFlush) {
        // autoFlush only configures the superclass around out1; each target keeps its own flush
        // behaviour.
        super(out1, autoFlush);
        this._out1 = out1;
        this._out2 = out2;
    }

    /**
     * Returns this rather than either target's result, so chained calls keep writing to both
     * streams.
     */
    @Override
    public PrintStream append(final char c) {
        this._out2.append(c);
        this._out1.append(c);
        return this;
    }

    @Override
    public PrintStream append(final CharSequence csq, final int start, final int end) {
        this._out2.append(csq, start, end);
        this._out1.append(csq, start, end);
        return this;
    }

    @Override
    public PrintStream append(final CharSequence csq) {
        this._out2.append(csq);
        this._out1.append(csq);
        return this;
    }

    @Override
    public boolean checkError() {
        // Short-circuits: if _out2 reports an error, _out1.checkError() is not called, so _out1 is
        // not flushed by this check.
        if (this._out2.checkError() || this._out1.checkError()) {
            return true;
        }
        return false;
    }

    @Override
    public void close() {
        this._out2.close();
        this._out1.close();
        // Runs after both targets, so closing keeps the out2-then-out1 order.
        super.close(); // Sets the "closed"-flag.
    }

    @Override
    public void flush() {
        // Flushes out2 first, matching the write order.
        this._out2.flush();
        this._out1.flush();
    }

    @Override
    public PrintStream format(final Locale l, final String format, final Object ... args) {
        // Each target formats the arguments itself with the given locale; a null locale means no
        // localization is applied.
        this._out2.format(l, format, args);
        this._out1.format(l, format, args);
        return this;
    }

    @Override
    public PrintStream format(final String format, final Object ... args) {
        this._out2.format(format, args);
        this._out1.format(format, args);
        return this;
    }

    @Override
    public void print(final boolean b) {
        this._out2.print(b);
        this._out1.print(b);
    }

    @Override
    public void print(final char c) {
        this._out2.print(c);
        this._out1.print(c);
    }

    @Override
    public void print(final char[] s) {
        // A null array makes PrintStream.print(char[]) throw NullPointerException on out2, before
        // out1 is touched.
        this._out2.print(s);
        this._out1.print(s);
    }

    @Override
    public void print(final double d) {
        this._out2.print(d);
        this._out1.print(d);
    }

    @Override
    public void print(final float f) {
        this._out2.print(f);
        this._out1.print(f);
    }

    @Override
    public void print(final int i) {
        this._out2.print(i);
        this._out1.print(i);
    }

    @Override
    public void print(final long l) {
        this._out2.print(l);
        this._out1.print(l);
    }

    @Override
    public void print(final Object obj) {
        // A null object prints "null" to each target.
        this._out2.print(obj);
        this._out1.print(obj);
    }

    @Override
    public void print(final String s) {
        this._out2.print(s);
        this._out1.print(s);
    }

    @Override
    public PrintStream printf(final Locale l, final String format, final Object ... args) {
        this._out2.printf(l, format, args);
        this._out1.printf(l, format, args);
        return this;
    }

    @Override
    public PrintStream printf(final String format, final Object ... args) {
        this._out2.printf(format, args);
        this._out1.printf(format, args);
        return this;
    }

    @Override
    public void println() {
        // Each target writes its own line separator.
        this._out2.println();
        this._out1.println();
    }

    @Override
    public void println(final boolean x) {
        this._out2.println(x);
        this._out1.println(x);
    }

    @Override
    public void println(final char x) {
        this._out2.println(x);
        this._out1.println(x);
    }

    @Override
    public void println(final char[] x) {
        this._out2.println(x);
        this._out1.println(x);
    }

    @Override
    public void println(final double x) {
        this._out2.println(x);
        this._out1.println(x);
    }

    @Override
    public void println(final float x) {
        this._out2.println(x);
        this._out1.println(x);
    }

    @Override
    public void println(final int x) {
        this._out2.println(x);
        this._out1.println(x);
    }

    @Override
    public void println(final long x) {
        this._out2.println(x);
        this._out1.println(x);
    }

    @Override
    public void println(final Object x) {
        this._out2.println(x);
        this._out1.println(x);
    }

    @Override
    public void println(final String x) {
        this._out2.println(x);
        this._out1.println(x);
    }

    @Override
    protected void setError() {
        // Sets the flag only on the base stream; checkError above asks the two targets instead.
        super.setError();
    }

    @Override
    public void write(final byte[] buf, final int off, final int len) {
        // Delegating here keeps raw bytes off the superclass path, which would reach out1 only.
        this._out2.write(buf, off, len);
        this._out1.write(buf, off, len);
    }

    @Override
    public void write(final int b) {
        // Only the low byte is written, so 0x141 writes 0x41 to both targets.
        this._out2.write(b);
        this._out1.write(b);
    }

    @Override
    public void write(final byte[] b) throws IOException {
        // Sends the whole array to each target; a null array fails on out2 before out1.
        this._out2.write(b);
        this._out1.write(b);
    }
}
