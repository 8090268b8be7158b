/*
 * Feeds a view pager one MediaInfoFragment per MediaInfo entry, letting the state pager adapter
 * create and save those fragments by position.
 */
package product.clicklabs.jugnoo.promotion.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import product.clicklabs.jugnoo.promotion.fragments.MediaInfoFragment
import product.clicklabs.jugnoo.retrofit.model.MediaInfo

class MediaInfoFragmentAdapter(fm: FragmentManager, private val mediaInfoList: List<MediaInfo>?) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // Only reached when getCount is above zero, which requires a non-null list.
        return MediaInfoFragment.newInstance(mediaInfoList!![position])
    }

    override fun getCount(): Int {
        return if (mediaInfoList != null) mediaInfoList.size else 0
    }
}
