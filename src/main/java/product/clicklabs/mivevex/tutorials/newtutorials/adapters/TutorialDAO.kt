/*
 * Holds one tutorial page's image URL and description, read by Gson from the JSON names image_url
 * and description. Equality and hashing compare both fields.
 */
package product.clicklabs.mivevex.tutorials.newtutorials.adapters

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TutorialDAO {

    @Expose
    @SerializedName("image_url")
    val imageUrl: String? = null

    @Expose
    @SerializedName("description")
    val description: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TutorialDAO) return false
        return imageUrl == other.imageUrl && description == other.description
    }

    override fun hashCode(): Int {
        // A null field hashes as 0, so two instances with both fields null are equal and hash
        // alike.
        return (imageUrl?.hashCode() ?: 0) * 31 + (description?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "TutorialDAO(pImageUrl=" + imageUrl + ", pDescription=" + description + ")"
    }
}
