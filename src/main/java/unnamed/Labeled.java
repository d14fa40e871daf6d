package unnamed;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * Interface providing a label getter.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface Labeled {
    /**
     * Get the label associated with this implementation.
     *
     * @return Used label
     */
    @Nullable
    CharSequence getLabel();
}
