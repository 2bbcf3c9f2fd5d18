package com.briretix.studio.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.a.a.c;
import com.facebook.drawee.a.a.d;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.c.r;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImageLoader
{
	/**
	 * Retry subscribers deliver results on this single shared thread, one at a time, so any view
	 * work from them has to be posted back to the view.
	 */
	private static final Executor executor = Executors.newSingleThreadExecutor();
	private static com.facebook.imagepipeline.d.h imagePipeline;
	
	/**
	 * Upper limit for the memory cache: 20 × 1024 × 1024 = 20,971,520 bytes.
	 */
	private static int maxCacheBytes = 20 * 1024 * 1024;

	/**
	 * 初始化 fresco 框架
	 *
	 * @param context Context
	 */
	public static void initialize(Context context)
	{
		// Call before any load. The pipeline config passed here is built on the first call and
		// reused after that.
		c.a(context, getImagePipeline(context));
	}

	/**
	 * 加载图片，同时图片可被缓存到内存中
	 *
	 * @param draweeView DraweeView
	 * @param imageUrl   图片地址
	 */
	public static void loadImage(DraweeView draweeView, String imageUrl)
	{
		// No fallback URL is given, so no retry subscription is made. This is a full,
		// non-progressive fetch.
		loadImageInner(draweeView, imageUrl, null, false, false, false, null, null);
	}

	public interface BitmapCallback
	{
		void onBitmap(Bitmap bitmap);
	}

	public static void loadBitmap(String url, BitmapCallback callback)
	{
		// A null or empty URL becomes Uri.EMPTY, because Uri.parse would throw on null.
		ImageRequest request = ImageRequestBuilder.a(TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url))
				.a(true)
				.n();
		final com.facebook.b.c<com.facebook.common.references.a_2<com.facebook.imagepipeline.f.b_2>> dataSource =
				c.c().a(request, callback);
		dataSource.a(new com.facebook.imagepipeline.e.b_2()
		{
			@Override
			public void a(final Bitmap bitmap)
			{
				{
					// If dataSource.b() is false or the bitmap is null, the callback never fires,
					// so the caller hears nothing.
					if (!dataSource.b())
					{
						return;
					}
					if (bitmap == null)
					{
						return;
					}

					// The copy is made before dataSource.h() runs, so the callback only ever
					// receives the copy.
					Bitmap copy = Bitmap.createBitmap(bitmap);
					dataSource.h();
					if (callback != null)
					{
						callback.onBitmap(copy);
					}
				}
			}

			@Override
			public void f(com.facebook.b.c source)
			{
				if (source != null)
				{
					source.h();
				}
			}
		}, com.facebook.common.b.a_2.a());
	}

	/**
	 * When localCacheOnly is set, the request level is ENCODED_MEMORY_CACHE instead of FULL_FETCH.
	 * The view's current controller is handed to the builder.
	 */
	private static void loadImageInner(DraweeView draweeView,
							String bigImgUrl,
							final String secondUrl,
							boolean progressiveRendering,
							boolean localCacheOnly,
							boolean tapToRetryEnabled,
							com.facebook.imagepipeline.request.b_2 listener,
							com.facebook.drawee.controller.b_2<com.facebook.imagepipeline.f.e> finalImageListener)
	{
		ImageRequest imgRequest = ImageRequestBuilder.a(TextUtils.isEmpty(bigImgUrl) ? Uri.EMPTY : Uri.parse(bigImgUrl))
				.b(progressiveRendering)
				.a(localCacheOnly ? ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE
						: ImageRequest.RequestLevel.FULL_FETCH)
				.a(listener)
				.n();

		com.facebook.drawee.a.a.e contollerBuilder =
				(com.facebook.drawee.a.a.e) c.a()
						.b(imgRequest)
						.a(tapToRetryEnabled)
						.a(draweeView.getController())
						.a(finalImageListener);
		d controller = (d) contollerBuilder.k();
		draweeView.setController(controller);
		// A fallback subscription is made only for loads that are not cache-only and have a
		// non-empty secondUrl.
		if (!localCacheOnly && !TextUtils.isEmpty(secondUrl))
		{
			subscribeWithRetry(imgRequest,
					draweeView,
					bigImgUrl,
					secondUrl,
					progressiveRendering,
					localCacheOnly,
					listener,
					finalImageListener);
		}
		Logger.logInfo(ImageLoader.class,
				"loadImageInner:" + "progressive=" + progressiveRendering + "," + "fromCache=" + localCacheOnly + "," +
						bigImgUrl);
	}

	private static void subscribeWithRetry(final ImageRequest request,
										   final DraweeView draweeView,
										   final String url,
										   final String secondUrl,
										   final boolean progressive,
										   final boolean fromCache,
										   final com.facebook.imagepipeline.request.b_2 listener,
										   final com.facebook.drawee.controller.b_2<com.facebook.imagepipeline.f.e> finalImageListener)
	{
		com.facebook.b.b_2<com.facebook.common.references.a_2<com.facebook.imagepipeline.f.b_2>> dataSubscribber =
				new com.facebook.b.b_2<com.facebook.common.references.a_2<com.facebook.imagepipeline.f.b_2>>()
				{
					@Override
					public void e(
							com.facebook.b.c<com.facebook.common.references.a_2<com.facebook.imagepipeline.f.b_2>>
									dataSource)
					{
						if (!dataSource.b())
						{
							return;
						}
						Logger.logInfo(ImageLoader.class,"onNewResultImpl--" + url);
					}

					@Override
					public void f(com.facebook.b.c dataSource)
					{
						Logger.logInfo(ImageLoader.class,"onFailureImpl--" + url);
						if (!TextUtils.isEmpty(secondUrl))
						{
							// Runs on the view's UI thread, not the executor thread, because
							// loadImageInner calls setController.
							draweeView.post(new Runnable()
							{
								@Override
								public void run()
								{
									try
									{
										// secondUrl is passed as null, so the fallback load never
										// subscribes again: there is at most one retry.
										loadImageInner(draweeView,
												secondUrl,
												null,
												progressive,
												fromCache,
												false,
												listener,
												finalImageListener);
									}
									catch (Exception e)
									{
										Logger.logException(ImageLoader.class,"subscribe", e);
									}
								}
							});
						}
					}
				};
		try
		{
			// A failure to subscribe is only logged, and the image already set on the view stays
			// as it is.
			c.c().a(request, draweeView.getContext().getApplicationContext())
					.a(dataSubscribber, executor);
		}
		catch (Exception e)
		{
			Logger.logException(ImageLoader.class,"subscribe", e);
		}
	}


	public static com.facebook.imagepipeline.d.h getImagePipeline(Context context)
	{
		// Built on the first call. Later calls return the same instance and ignore their context.
		if (imagePipeline == null)
		{
			// The disk cache lives in the app cache directory under "fresco_cache", with limits of
			// 50, 30 and 10 MiB.
			com.facebook.cache.a.c cacheConfig = com.facebook.cache.a.c.a(context)
					.a(context.getCacheDir())
					.a("fresco_cache")
					.a(50L * 1024 * 1024)
					.b(30L * 1024 * 1024)
					.c(10L * 1024 * 1024)
					.a();

			int maxMemory = (int) (Runtime.getRuntime().maxMemory());
			// One fifth of the heap, capped at maxCacheBytes. For example, a 64 MiB heap gives
			// 13,421,772 bytes, and a 256 MiB heap is capped to 20 MiB.
			int maxCacheSize = maxMemory / 5;
			if (maxCacheSize > maxCacheBytes)
			{
				maxCacheSize = maxCacheBytes;
			}
			final r memoryCacheParams = new r(maxCacheSize,
					Integer.MAX_VALUE,
					maxCacheSize,
					Integer.MAX_VALUE,
					Integer.MAX_VALUE);
			// Returns the same params object on every call.
			com.facebook.common.internal.i<r> supplier = new com.facebook.common.internal.i<r>()
			{
				public r getParams()
				{
					return memoryCacheParams;
				}

				@Override
				public r b()
				{
					return getParams();
				}
			};

			imagePipeline = com.facebook.imagepipeline.d.h.a(context.getApplicationContext())
					.a(createDecoderConfig()).a(cacheConfig)
					.a(supplier)
					.a(new ImagePipelineOption())
					.a();
		}
		return imagePipeline;
	}

	public static com.facebook.imagepipeline.decoder.f createDecoderConfig()
	{

		// b() reports this list's size, which is 5.
		final List<Integer> list = Arrays.asList(new Integer[]{2, 4, 6, 8, 10});

		com.facebook.imagepipeline.decoder.f.b_2 imageDecoderType = new com.facebook.imagepipeline.decoder.f.b_2()
		{
			@Override
			public List<Integer> a()
			{
				return list;
			}

			@Override
			public int b()
			{
				return list.size();
			}
		};

		return new com.facebook.imagepipeline.decoder.f(imageDecoderType);
	}

	public static void evictImage(String imageUrl)
	{
		try
		{
			// Exceptions during eviction are printed and swallowed, so the caller never sees them.
			Uri imageUri = !TextUtils.isEmpty(imageUrl) ? Uri.parse(imageUrl) : Uri.EMPTY;
			com.facebook.imagepipeline.d.g imagePipeline = c.c();
			imagePipeline.a(imageUri);
			imagePipeline.b(imageUri);
			imagePipeline.c(imageUri);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
