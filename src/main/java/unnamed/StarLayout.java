/*
 * Holds star positions as mutable int pairs and gives them value semantics: copy duplicates every
 * pair, and equals and hashCode compare the pairs' contents in order, together with the portrait
 * flag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Star positions, each an {x, y} pair, and whether they were laid out on a portrait surface.
 */
public class StarLayout {
    public List<int[]> positions;
    public boolean portrait;

    public StarLayout(List<int[]> positions) {
        // The list is kept, not copied; call copy() before changing it if the original is still
        // needed.
        this.positions = positions;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    /**
     * A deep copy: changing the copy's positions leaves this layout as it is.
     */
    public StarLayout copy() {
        List<int[]> copied = new ArrayList<>();
        for (int[] position : positions) {
            copied.add(position.clone());
        }
        StarLayout layout = new StarLayout(copied);
        layout.portrait = portrait;
        return layout;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StarLayout)) {
            return false;
        }
        StarLayout other = (StarLayout) obj;
        if (portrait != other.portrait || positions.size() != other.positions.size()) {
            return false;
        }
        for (int i = 0; i < positions.size(); i++) {
            if (!Arrays.equals(positions.get(i), other.positions.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = portrait ? 1 : 0;
        for (int[] position : positions) {
            // Arrays.hashCode hashes contents, matching equals: for portrait true and the single
            // position {1, 2}, Arrays.hashCode gives 994 and the result is 31 + 994 = 1025.
            hash = 31 * hash + Arrays.hashCode(position);
        }
        return hash;
    }
}
