package com.example.teste.ui.gallery

import androidx.fragment.app.Fragment

import com.example.teste.R

/**
 * The video player page, shown in nav_host_fragment_content_main by HomeFragment.
 */
class GalleryFragment : Fragment(R.layout.fragment_gallery)
