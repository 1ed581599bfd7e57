// Stand-in for the mapper that the data binding compiler generates for the app (the build runs no processors).
package androidx.databinding;

/**
 * The app's mapper, which lists the mappers of all its modules.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.dravavik.live.mintv.DataBinderMapperImpl());
    }
}
