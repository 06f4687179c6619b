/*
 * Stands in for the interface that the data binding compiler generates under Gradle; that
 * compiler does not run in the Maven build. The app's layouts use no binding adapters, so it is
 * empty.
 */
package android.databinding;

public interface DataBindingComponent {
}
