// Stand-in for the data binding runtime (com.android.databinding:library, not served): the app's binding
// adapter instances. This app's layouts use only static adapters, so it has no members.
package android.databinding;

public interface DataBindingComponent {
}
