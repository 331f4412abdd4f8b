package mn.nominholding.nominemployee.models.tag;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Reply of pricing/tag, read by TagClient with Jackson.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TagResponse {
    private List<Tag> tags;

    public List<Tag> getTags() {
        return tags;
    }
}
