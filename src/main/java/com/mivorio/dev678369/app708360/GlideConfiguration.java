package com.mivorio.dev678369.app708360;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a
{
	@Override
	public void a(GlideBuilder builder)
	{
		// Puts DecodeFormat.PREFER_ARGB_8888 on the builder for every Glide load.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
