// The app's data binding component, which the data binding compiler would generate (this build
// has no such compiler). No layout here uses binding adapters, so it declares nothing.
package androidx.databinding;

/**
 * The binding constructors accept it as nullable, and the tests pass null.
 */
public interface DataBindingComponent {
}
