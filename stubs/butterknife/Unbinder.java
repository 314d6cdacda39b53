// Stand-in for butterknife's runtime: the handle that clears a binding.
package butterknife;

public interface Unbinder {
    /** Clears the bound fields and listeners; a second call throws. */
    void unbind();

    Unbinder EMPTY = new Unbinder() {
        @Override
        public void unbind() {
        }
    };
}
