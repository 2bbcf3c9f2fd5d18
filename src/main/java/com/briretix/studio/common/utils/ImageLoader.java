/*
 * Wraps the Fresco image library. initialize builds a pipeline configuration once, with bounded
 * disk and memory caches and progressive JPEG scan settings, and hands it to Fresco. The load
 * methods turn URL strings into ImageRequests, with empty strings becoming Uri.EMPTY. loadImage
 * binds a new controller to a DraweeView. loadImageInner can also fetch the same request a second
 * time with a subscriber that, on failure, posts a reload of a fallback URL to the view's thread.
 * loadBitmap delivers a copy of a decoded bitmap to a callback, and evictImage drops one URL from
 * the caches. initialize must run before the load and evict methods.
 */
package com.briretix.studio.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.internal.Supplier;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.Postprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImageLoader
{
	/**
	 * One background thread runs the callbacks of the retry subscribers, so their work happens in
	 * order and off the UI thread.
	 */
	private static final Executor executor = Executors.newSingleThreadExecutor();
	private static ImagePipelineConfig pipelineConfig;
	
	/**
	 * Upper bound of 20 MiB on the decoded-bitmap memory cache, applied in getPipelineConfig.
	 */
	private static int maxCacheBytes = 20 * 1024 * 1024;

	/**
	 * 初始化 fresco 框架
	 *
	 * @param context Context
	 */
	public static void initialize(Context context)
	{
		// The configuration is cached in pipelineConfig, so only the context passed on the first
		// call shapes the caches.
		Fresco.initialize(context, getPipelineConfig(context));
	}

	/**
	 * 加载图片，同时图片可被缓存到内存中
	 *
	 * @param draweeView DraweeView
	 * @param imageUrl   图片地址
	 */
	public static void loadImage(DraweeView draweeView, String imageUrl)
	{
		// Passing no second URL and false for localCacheOnly means the image is fetched over the
		// network when needed and no fallback load is attempted.
		loadImageInner(draweeView, imageUrl, null, false, false, false, null, null);
	}

	public interface BitmapCallback
	{
		void onBitmap(Bitmap bitmap);
	}

	public static void loadBitmap(String url, BitmapCallback callback)
	{
		// Auto-rotation makes the delivered bitmap follow the image's orientation metadata.
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url))
				.setAutoRotateEnabled(true)
				.build();
		final DataSource<CloseableReference<CloseableImage>> dataSource =
				Fresco.getImagePipeline().fetchDecodedImage(request, callback);
		// CallerThreadExecutor runs these callbacks on whichever thread delivers the result, so
		// the callback may not be on the UI thread.
		dataSource.subscribe(new BaseBitmapDataSubscriber()
		{
			@Override
			public void onNewResultImpl(final Bitmap bitmap)
			{
				{
					// If dataSource.isFinished() is false or the bitmap is null, the callback never fires,
					// so the caller hears nothing.
					if (!dataSource.isFinished())
					{
						return;
					}
					if (bitmap == null)
					{
						return;
					}

					// The copy is made before dataSource.close() runs, so the callback only ever
					// receives the copy.
					Bitmap copy = Bitmap.createBitmap(bitmap);
					dataSource.close();
					if (callback != null)
					{
						callback.onBitmap(copy);
					}
				}
			}

			// On failure the data source is closed and the callback is never invoked, so the
			// caller gets no signal at all.
			@Override
			public void onFailureImpl(DataSource source)
			{
				if (source != null)
				{
					source.close();
				}
			}
		}, CallerThreadExecutor.getInstance());
	}

	private static void loadImageInner(DraweeView draweeView,
							String bigImgUrl,
							final String secondUrl,
							boolean progressiveRendering,
							boolean localCacheOnly,
							boolean tapToRetryEnabled,
							Postprocessor postprocessor,
							ControllerListener<ImageInfo> finalImageListener)
	{
		// With localCacheOnly set, the request may be served at most from the encoded memory
		// cache; otherwise a full fetch, including network, is allowed.
		ImageRequest imgRequest = ImageRequestBuilder.newBuilderWithSource(TextUtils.isEmpty(bigImgUrl) ? Uri.EMPTY : Uri.parse(bigImgUrl))
				.setProgressiveRenderingEnabled(progressiveRendering)
				.setLowestPermittedRequestLevel(localCacheOnly ? ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE
						: ImageRequest.RequestLevel.FULL_FETCH)
				.setPostprocessor(postprocessor)
				.build();

		PipelineDraweeControllerBuilder controllerBuilder =
				Fresco.newDraweeControllerBuilder()
						.setImageRequest(imgRequest)
						.setTapToRetryEnabled(tapToRetryEnabled)
						.setOldController(draweeView.getController())
						.setControllerListener(finalImageListener);
		PipelineDraweeController controller = (PipelineDraweeController) controllerBuilder.build();
		draweeView.setController(controller);
		// The fallback subscription makes a second fetch of the same request alongside the one the
		// controller starts; it is skipped for cache-only loads or when no fallback URL exists.
		if (!localCacheOnly && !TextUtils.isEmpty(secondUrl))
		{
			subscribeWithRetry(imgRequest,
					draweeView,
					bigImgUrl,
					secondUrl,
					progressiveRendering,
					localCacheOnly,
					postprocessor,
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
										   final Postprocessor postprocessor,
										   final ControllerListener<ImageInfo> finalImageListener)
	{
		// This subscriber only watches the outcome of the request; the view draws the image
		// through its own controller.
		BaseDataSubscriber<CloseableReference<CloseableImage>> dataSubscriber =
				new BaseDataSubscriber<CloseableReference<CloseableImage>>()
				{
					@Override
					public void onNewResultImpl(
							DataSource<CloseableReference<CloseableImage>>
									dataSource)
					{
						// Intermediate results, such as progressive scans, arrive before the
						// source is finished and are ignored.
						if (!dataSource.isFinished())
						{
							return;
						}
						Logger.logInfo(ImageLoader.class,"onNewResultImpl--" + url);
					}

					@Override
					public void onFailureImpl(DataSource dataSource)
					{
						Logger.logInfo(ImageLoader.class,"onFailureImpl--" + url);
						if (!TextUtils.isEmpty(secondUrl))
						{
							// The failure callback runs on the single background executor, so the
							// reload is posted to the view's thread, where controllers must be
							// set.
							draweeView.post(new Runnable()
							{
								@Override
								public void run()
								{
									try
									{
										// Passing null as the second URL keeps the chain to one
										// fallback: if the fallback also fails, no further retry
										// is scheduled.
										loadImageInner(draweeView,
												secondUrl,
												null,
												progressive,
												fromCache,
												false,
												postprocessor,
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
			Fresco.getImagePipeline().fetchDecodedImage(request, draweeView.getContext().getApplicationContext())
					.subscribe(dataSubscriber, executor);
		}
		catch (Exception e)
		{
			Logger.logException(ImageLoader.class,"subscribe", e);
		}
	}


	public static ImagePipelineConfig getPipelineConfig(Context context)
	{
		// Built lazily on the first call and then reused, so every later caller gets the same
		// object.
		if (pipelineConfig == null)
		{
			// The disk cache lives in the app cache directory under "fresco_cache" and is capped
			// at 50 MiB, falling to 30 MiB and then 10 MiB as free disk space runs low.
			DiskCacheConfig cacheConfig = DiskCacheConfig.newBuilder(context)
					.setBaseDirectoryPath(context.getCacheDir())
					.setBaseDirectoryName("fresco_cache")
					.setMaxCacheSize(50L * 1024 * 1024)
					.setMaxCacheSizeOnLowDiskSpace(30L * 1024 * 1024)
					.setMaxCacheSizeOnVeryLowDiskSpace(10L * 1024 * 1024)
					.build();

			int maxMemory = (int) (Runtime.getRuntime().maxMemory());
			// One fifth of the heap, capped at maxCacheBytes. For example, a 256 MiB heap gives
			// 51.2 MiB, which is cut to 20 MiB; a 64 MiB heap gives 12.8 MiB, which is kept.
			int maxCacheSize = maxMemory / 5;
			if (maxCacheSize > maxCacheBytes)
			{
				maxCacheSize = maxCacheBytes;
			}
			// The two byte limits take maxCacheSize and the three others take Integer.MAX_VALUE,
			// so only total bytes bound the bitmap cache.
			final MemoryCacheParams memoryCacheParams = new MemoryCacheParams(maxCacheSize,
					Integer.MAX_VALUE,
					maxCacheSize,
					Integer.MAX_VALUE,
					Integer.MAX_VALUE);
			// The supplier returns the same params object every time, so the limits stay fixed for
			// the life of the process.
			Supplier<MemoryCacheParams> supplier = new Supplier<MemoryCacheParams>()
			{
				public MemoryCacheParams getParams()
				{
					return memoryCacheParams;
				}

				@Override
				public MemoryCacheParams get()
				{
					return getParams();
				}
			};

			pipelineConfig = ImagePipelineConfig.newBuilder(context.getApplicationContext())
					.setProgressiveJpegConfig(createDecoderConfig()).setMainDiskCacheConfig(cacheConfig)
					.setBitmapMemoryCacheParamsSupplier(supplier)
					.setMemoryTrimmableRegistry(new ImageMemoryTrimmableRegistry())
					.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
					.build();
		}
		return pipelineConfig;
	}

	public static SimpleProgressiveJpegConfig createDecoderConfig()
	{

		// getGoodEnoughScanNumber() reports this list's size, which is 5.
		final List<Integer> list = Arrays.asList(new Integer[]{2, 4, 6, 8, 10});

		// Progressive JPEGs are decoded after scans 2, 4, 6, 8 and 10, so the view updates at
		// those points rather than after every scan.
		SimpleProgressiveJpegConfig.DynamicValueConfig scanConfig = new SimpleProgressiveJpegConfig.DynamicValueConfig()
		{
			@Override
			public List<Integer> getScansToDecode()
			{
				return list;
			}

			@Override
			public int getGoodEnoughScanNumber()
			{
				return list.size();
			}
		};

		return new SimpleProgressiveJpegConfig(scanConfig);
	}

	public static void evictImage(String imageUrl)
	{
		try
		{
			// An empty URL maps to Uri.EMPTY, the same Uri the load methods use, so it evicts
			// whatever was cached under that empty Uri.
			Uri imageUri = !TextUtils.isEmpty(imageUrl) ? Uri.parse(imageUrl) : Uri.EMPTY;
			ImagePipeline imagePipeline = Fresco.getImagePipeline();
			imagePipeline.evictFromMemoryCache(imageUri);
			imagePipeline.evictFromDiskCache(imageUri);
			imagePipeline.evictFromCache(imageUri);
		}
		catch (Exception e)
		{
			// Any exception from the pipeline is printed and swallowed, so evicting never throws
			// to the caller.
			e.printStackTrace();
		}
	}

}
