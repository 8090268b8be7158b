/*
 * Shows a list of tutorials as ViewPager pages, one page per entry. Each page is inflated from the
 * tutorial layout and given its entry's image and description. Picasso loads the image and shows a
 * placeholder until it arrives. The page is then added to the pager's container, and destroyItem
 * removes it again. The page view itself is the key object, which isViewFromObject checks by
 * identity.
 */
package product.clicklabs.mivevex.tutorials.newtutorials.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.squareup.picasso.Picasso

import production.momo.customer.R

class TutorialPageAdapter(dataObjectList: ArrayList<TutorialDAO>) : PagerAdapter() {

    private val tutorials = dataObjectList

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(collection.context)
        // attachToRoot is false because the page is added with addView below and then returned as
        // its own key.
        val tutLayout = inflater.inflate(R.layout.tutorial_fragment, collection, false) as ViewGroup

        bindPage(collection.context, position, tutLayout)

        collection.addView(tutLayout)
        return tutLayout
    }

    private fun bindPage(context: Context, position: Int, page: View) {
        Picasso.with(context).load(tutorials[position].imageUrl).placeholder(R.drawable.ic_fresh_item_placeholder).fit().into(page.findViewById<ImageView>(R.id.iv_tut))
        page.findViewById<TextView>(R.id.tvTutDescription).text = tutorials[position].description
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    /**
     * Return the number of views available.
     */
    override fun getCount(): Int {
        return tutorials.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
