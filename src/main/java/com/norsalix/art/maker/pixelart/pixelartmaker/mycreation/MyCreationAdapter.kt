/*
 * Binds each Images entry to a row showing a thumbnail, the name, the size in KB, and delete and
 * share buttons. Row taps go back to the hosting listener with the adapter position and the whole
 * list, while delete and share are handled here. The list is the same ArrayList the activity
 * built, so a removal here also changes the activity's copy. notifyDataSetChanged then rebinds
 * every row.
 */
package com.norsalix.art.maker.pixelart.pixelartmaker.mycreation

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.norsalix.art.maker.pixelart.pixelartmaker.R
import java.io.File

class MyCreationAdapter(

    private var galleryimages: ArrayList<Images>?,
    private val listener: OngalleryImgItemClickListener,
    private val context: Context

) : RecyclerView.Adapter<MyCreationAdapter.ViewHolder>() {

    interface OngalleryImgItemClickListener {
        fun ongalleryImgItemClick(position: Int, galleryimages: ArrayList<Images>?)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val savedImage: ImageView = itemView.findViewById(R.id.imageSaved)
        val name: TextView = itemView.findViewById(R.id.imageName)
        val size: TextView = itemView.findViewById(R.id.imageSize)
        val deleteImage: ImageView = itemView.findViewById(R.id.deleteImage)
        val shareImage: ImageView = itemView.findViewById(R.id.shareImage)

        /**
         * The position is read at click time, so it reflects removals made since the row was
         * bound.
         */
        override fun onClick(v: View?) {
            val position = adapterPosition
            listener.ongalleryImgItemClick(position, galleryimages)
        }

        init {
            itemView.setOnClickListener(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyCreationAdapter.ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.saved_image_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyCreationAdapter.ViewHolder, position: Int) {
        val data = galleryimages!![position]
        holder.name.text = data.title
        // size holds KB with one decimal, so a 1536-byte file shows "1.5 KB".
        holder.size.text = "${data.size} KB"
        Glide.with(context).load(data.data).into(holder.savedImage)
        // position is the value captured at bind time; notifyDataSetChanged after each removal
        // rebinds all rows and so refreshes these captured positions.
        holder.deleteImage.setOnClickListener {

            val fdelete = File(data.data)
            if (fdelete.exists()) {
                if (fdelete.delete()) {
                    // The deleted file is scanned only after a successful delete, which drops its
                    // MediaStore row; the callback just logs.
                    MediaScannerConnection.scanFile(
                        context, arrayOf(data.data),
                        null
                    ) { _, _ -> Log.d("debug", "DONE") }
                }
            }
            // The entry leaves the list whether or not the file existed or its delete succeeded.
            galleryimages!!.removeAt(position)
            notifyDataSetChanged()
        }

        holder.shareImage.setOnClickListener {
            try {
                val imagePath = galleryimages!![position].data
                val shareImage = File(imagePath)
                // If the file is missing, the button does nothing.
                if (shareImage.exists()) {
                    // This authority string is written out in full, while PreviewActivity derives
                    // it from the package name; both must name the same declared FileProvider.
                    val pathToMyAttachedFile = FileProvider.getUriForFile(
                        context,
                        "com.norsalix.art.maker.pixelart.pixelartmaker.provider",
                        shareImage
                    )
                    val intent = Intent(Intent.ACTION_SEND)
                    // NEW_TASK lets the intent start from a context that is not an activity; no
                    // chooser is wrapped around it, so the system resolver handles the choice of
                    // app.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra(Intent.EXTRA_STREAM, pathToMyAttachedFile)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.type = "image/png"
                    context.startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(context, "The image could not be shared", Toast.LENGTH_SHORT).show()
            }
        }


    }

    override fun getItemCount(): Int {
        // The count follows the shared list, so removals made by the delete handler show on the
        // next layout.
        return galleryimages!!.size
    }

}
