package androidx.databinding;

/**
 * The root mapper that the data binding compiler generates for each app and that DataBindingUtil
 * creates on first use. It hands layouts to the app's own mapper, which also brings in the
 * adapters library's mapper through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new im.rivers.client.DataBinderMapperImpl());
  }
}
