// The mapper that DataBindingUtil loads, which the data binding compiler would generate (this
// build has no such compiler): it joins the app's mapper.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // Delegates lookups to the app's mapper, through which DataBindingUtil.bind finds
    // activity_chat's binding.
    addMapper(new com.tordenix.DataBinderMapperImpl());
  }
}
